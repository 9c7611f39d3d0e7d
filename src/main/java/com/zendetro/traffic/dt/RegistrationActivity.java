/*
 * Shows a sign-up form with user name, password, name and phone fields plus a two-entry sex
 * spinner, and sends the filled form to the remote service. Tapping the next button checks the
 * fields in order and shows a prompt for the first empty one. Once all are filled, registration
 * starts a worker thread that hashes the password, builds a TUserDomain and calls the remote
 * register method. The thread reports each stage to registrationHandler as a message code, and the
 * handler drives the loading dialog and toasts on the UI thread. On success the screen closes.
 */
package com.zendetro.traffic.dt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zendetro.traffic.dt.util.HessianUtil;
import com.zendetro.traffic.dt.util.MD5Util;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TUserDomain;

/**
 * 注册
 */

public class RegistrationActivity extends BaseActivity
{
    private ImageView imgLeft;

    private Spinner sexSpinner;
    /**
     * Entries shown by the spinner, in this order; the selection listener reads them by position,
     * and registration maps the first entry to "1" and the second to "0".
     */
    private static final String[] SEXES = { "男", "女" };
    /**
     * Text of the last selected spinner entry; only the selection listener writes it, and onClick
     * passes it unchanged to registration.
     */
    private String sex;
    private EditText userNameET;
    private EditText passwordET;
    private EditText nameET;
    private EditText phoneNoET;

    private EditText sexET;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration);
        initViews();
        initEvents();
    }

    private void initViews()
    {

        imgLeft = (ImageView) findViewById(R.id.imgLeft);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        userNameET = (EditText) findViewById(R.id.userNameET);
        passwordET = (EditText) findViewById(R.id.passwordET);
        nameET = (EditText) findViewById(R.id.nameET);
        phoneNoET = (EditText) findViewById(R.id.phoneNoET);

        imgLeft.setVisibility(View.VISIBLE);
        txtTitle.setText(getResources().getString(R.string.top_title_registration));

        sexSpinner = (Spinner) findViewById(R.id.SpinnerId);
        // The adapter lists SEXES in array order, so spinner position 0 is the first entry and
        // position 1 the second.
        ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this, android.R.layout.test_list_item, SEXES);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexSpinner.setAdapter(sexAdapter);
        sexSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Stores the chosen entry's text rather than its index; for example, picking
                // position 1 stores SEXES[1].
                sex = SEXES[position];
                parent.setVisibility(View.VISIBLE);
            }
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initEvents()
    {
        imgLeft.setOnClickListener(this);
        findViewById(R.id.nextRegisBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // imgLeft closes the screen without saving anything; nextRegisBtn validates the form and
        // submits it.
        switch (v.getId())
        {
            case R.id.imgLeft:
                finish();
                break;
            case R.id.nextRegisBtn:

                // Trimming means a field holding only spaces counts as empty in the checks below
                // and is never sent.
                final String userName = userNameET.getText().toString().trim();
                final String password = passwordET.getText().toString().trim();
                final String name = nameET.getText().toString().trim();
                final String phoneNo = phoneNoET.getText().toString().trim();

                // The checks run in field order and stop at the first empty value, so each tap
                // shows at most one prompt and nothing is sent until every check passes.
                if ("".equals(userName))
                {
                    Toast.makeText(mContext,"输入用户名",Toast.LENGTH_SHORT).show();
                }
                else if ("".equals(password))
                {
                    Toast.makeText(mContext,"输入密码",Toast.LENGTH_SHORT).show();
                }
                else if ("".equals(name))
                {
                    Toast.makeText(mContext,"输入姓名",Toast.LENGTH_SHORT).show();
                }
                else if ("".equals(sex))
                {
                    Toast.makeText(mContext,"输入性别",Toast.LENGTH_SHORT).show();
                }
                else if ("".equals(phoneNo))
                {
                    Toast.makeText(mContext,"输入手机号",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    registration(userName,password,name,sex,phoneNo);
                }

                break;
        }
    }

    /**
     * Carries results from the worker thread in registration back to the UI. It is created while
     * the activity is constructed, so its messages run on the UI thread, where the dialog and
     * toasts can be touched. Codes: 1 shows the loading dialog, 2 is a failure with the server
     * text in obj, 3 is success and closes the screen, and 5 is an exception.
     */
    private Handler registrationHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1://正在请求数据
                    getLoadingProgressDialog().setLoadingText("注册中...");
                    getLoadingProgressDialog().show();
                    break;

                case 2://注册失败
                    getLoadingProgressDialog().dismiss();
                    // obj holds the server's result message, or an empty string when the call
                    // returned null; it is appended after the fixed failure text.
                    Toast.makeText(mContext,"注册失败,"+msg.obj,Toast.LENGTH_SHORT).show();
                    break;
                case 3://注册成功
                    getLoadingProgressDialog().dismiss();
                    Toast.makeText(mContext,"注册成功",Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 5://请求出错
                    getLoadingProgressDialog().dismiss();
                    Toast.makeText(mContext,"注册出错",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Runs the remote call on a new thread so the UI thread never blocks. Every outcome goes back
     * only through registrationHandler messages, and no views are touched here.
     */
    private void registration(final String userName, final String password,final String name,final String sex,final String phoneNo)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Code 1 is posted first so the loading dialog appears before the blocking
                    // remote call starts.
                    Message message1 = new Message();
                    message1.what = 1;
                    registrationHandler.sendMessage(message1);

                    RemoteHessianService remote = HessianUtil.getHessianUtil().getRemote(mContext);
                    TUserDomain newUser = new TUserDomain();
                    newUser.setUsername(userName);
                    // Only the MD5 digest of the trimmed password is sent, never the typed text.
                    newUser.setPassword(MD5Util.toMd5(password));
                    newUser.setName(name);
                    // A value matching neither spinner entry leaves the new user's sex unset.
                    if ("男".equalsIgnoreCase(sex))
                    {
                        newUser.setSex("1");
                    }
                    if ("女".equalsIgnoreCase(sex))
                    {
                        newUser.setSex("0");
                    }
                    // The phone number travels in the keyid field of the domain object.
                    newUser.setKeyid(phoneNo);

                    TUserDomain userDomain = remote.register(newUser);
                    // Success is judged only by the returned user carrying an id. A null return,
                    // or a user without an id, counts as a failure.
                    if (userDomain != null && userDomain.getId() != null)
                    {
                        Message message3 = new Message();
                        message3.what = 3;
                        registrationHandler.sendMessage(message3);
                    }
                    else
                    {
                        Message message2 = new Message();
                        message2.what = 2;
                        message2.obj = userDomain == null ? "" : userDomain.getResultMsg();
                        registrationHandler.sendMessage(message2);
                    }
                }
                catch (Exception e)
                {
                    // Any exception while getting the service, hashing or calling the server lands
                    // here as code 5, which dismisses the dialog that code 1 opened.
                    e.printStackTrace();
                    Message message5 = new Message();
                    message5.what = 5;
                    registrationHandler.sendMessage(message5);
                }
            }
        }).start();

    }
}
