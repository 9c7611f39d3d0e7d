/*
 * Checks that MapCoordFix.Fix, taking and giving longitude then latitude, moves a point in China
 * slightly and returns a point abroad exactly unchanged.
 */
package com.zendetro.traffic.dt.gis;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class MapCoordFixTest {

    @Test
    public void offsetsAPointInsideTheCountry() {
        assertArrayEquals(new double[] {116.41024449916938, 39.91640428150164},
                MapCoordFix.Fix(116.404, 39.915), 1e-9);
    }

    @Test
    public void returnsAPointOutsideTheCountryUnchanged() {
        assertArrayEquals(new double[] {2.35, 48.85}, MapCoordFix.Fix(2.35, 48.85), 0);
    }
}
