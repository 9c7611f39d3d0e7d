package com.zendetro.traffic.dt.gis;

public class MapCoordFix {
	
	/**
	 * 坐标在国境范围内时进行加偏转换，否则原样返回；转换失败时返回(0,0)
	 * @param JingDu
	 * @param WeiDu
	 * @return 转换后的坐标
	 */
		public static double[] Fix(double JingDu, double WeiDu){
			double[] fixed_coord = new double[]{JingDu, WeiDu};
			
			// A coordinate within 1 degree of zero on either axis passes through unchanged.
			if(Math.abs(JingDu)<=(1.0)||Math.abs(WeiDu)<=(1.0)){
				return fixed_coord;
			}
						
			// Converts only inside an open box, with longitude strictly between 70 and 136 and
			// latitude strictly between 1 and 54. For example, (120.5, 31.2) is converted.
			int MIN_JINGDU = 70;
			int MAX_JINGDU = 136;
			int MIN_WEIDU = 1;
			int MAX_WEIDU = 54;
			
			if (JingDu <=MIN_JINGDU || JingDu >= MAX_JINGDU|| WeiDu <=MIN_WEIDU || WeiDu >= MAX_WEIDU) {
				return fixed_coord; //跑出国境的直接返回
			} else {
				try {
					Converter cc = new Converter();
					Point encryPoint = cc.getEncryPoint(JingDu, WeiDu);
					fixed_coord[0] = encryPoint.getX();
					fixed_coord[1] = encryPoint.getY();
				} catch (Exception e) {
					fixed_coord[0] = 0;
					fixed_coord[1] = 0;
				}
			}
			
			return fixed_coord;
		}
}
