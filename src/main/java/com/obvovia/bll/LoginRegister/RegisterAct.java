/*
 * First registration screen. submitRegistration checks the nickname, email, password and gender in
 * that order and shows a toast for the first failure. On success it stores the values in the
 * shared DraftHolder and opens SetHeadAct. onGenderChecked writes the gender into DraftHolder as
 * soon as a radio button is checked. onCreate refills the inputs from DraftHolder and onDestroy
 * clears it, so the draft lasts as long as this screen.
 */
package com.obvovia.bll.LoginRegister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obvovia.R;
import com.obvovia.account.DraftHolder;
import com.obvovia.app.Obvovia;
import com.obvovia.util.ActivityStack;
import com.obvovia.util.NicknameValidator;

public class RegisterAct extends Activity
{
    EditText passwordInput;
    EditText emailInput;
    Button nextButton;
    RadioGroup genderGroup;
    EditText nickInput;
    TextView backButton;
    
    /**
     * Password and email are trimmed but the nickname is not, so any surrounding spaces in the
     * nickname reach NicknameValidator as typed.
     */
    public void submitRegistration()
    {
        String password = passwordInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        String title = nickInput.getText().toString();
        
        if (TextUtils.isEmpty(title) == true)
        {
            Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        }
        else if (NicknameValidator.getInstance().isValidNickname(title) == false)
        {
            Toast.makeText(this, "昵称必须是2到30个字符(包含中文 数字 字母 下划线)", Toast.LENGTH_SHORT)
                    .show();
        }
        else if (NicknameValidator.getInstance().isValidEmail(email) == false)
        {
            Toast.makeText(this, "不是可用的邮箱", Toast.LENGTH_SHORT).show();
            // After an invalid email or password, that field is emptied and made focusable again
            // so the user can retype it.
            emailInput.setText("");
            emailInput.setFocusable(true);
        }
        else if (password.matches("\\w{6,12}") == false)
        {
            // The password must match \w{6,12}: 6 to 12 letters, digits or underscores. For
            // example, "abc12" (5 characters) fails, "abc_123" passes and "abc 123" fails on the
            // space.
            passwordInput.setText("");
            passwordInput.setFocusable(true);
            Toast.makeText(this, "密码必须由6到12位的字母或数字及下划线组成", Toast.LENGTH_SHORT).show();
        }
        else if (TextUtils.isEmpty(DraftHolder.getInstance().getGender()) == true)
        {
            // Gender is read from DraftHolder, not from the radio group, so a value stored by an
            // earlier check still satisfies this test.
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
        }
        else
        {
            
            // Only a fully valid form reaches the draft; SetHeadAct later reads these values when
            // it submits the registration.
            DraftHolder.getInstance().setEmail(email);
            DraftHolder.getInstance().setPassword(password);
            DraftHolder.getInstance().setNickname(title);
            
            Intent intent = new Intent();
            intent.setClass(this, SetHeadAct.class);
            startActivity(intent);
        }
    }
    
    /**
     * Maps the two radio ids to "M" and "F"; any other id leaves the stored gender unchanged.
     */
    public void onGenderChecked(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            case R.id.rd_register_Male:
            {
                DraftHolder.getInstance().setGender("M");
                break;
            }
            
            case R.id.rd_Register_Female:
            {
                DraftHolder.getInstance().setGender("F");
                break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.login_register_register);
        
        ActivityStack.getInstance().addActivity(this);
        
        Obvovia.getInstance().relationMap.put("RegisterContent", this);
        
        backButton = (TextView) findViewById(R.id.btn_back_register);
        backButton.setOnClickListener(new RegisterBackListener(this));
        
        nickInput = (EditText) findViewById(R.id.edt_userNick_SetHeadAndNick);
        passwordInput = (EditText) findViewById(R.id.edt_register_pwd);
        emailInput = (EditText) findViewById(R.id.edt_register_Email);
        genderGroup = (RadioGroup) findViewById(R.id.rg_Register_Sex);
        
        // Refilling from the draft keeps earlier entries when this screen is recreated; the radio
        // group selection is not restored.
        nickInput.setText(DraftHolder.getInstance().getNickname());
        passwordInput.setText(DraftHolder.getInstance().getPassword());
        emailInput.setText(DraftHolder.getInstance().getEmail());

        nextButton = (Button) this.findViewById(R.id.btn_next_RegisterContent);
        nextButton.setOnClickListener(new RegisterNextListener(this));

        genderGroup.setOnCheckedChangeListener(new RegisterRadioListener(this));
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    	// Clearing the shared draft here means the next registration starts with empty fields.
    	DraftHolder.getInstance().clear();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // On touch down, hides the keyboard of the focused view if that view has a window token,
        // then passes the event on.
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
       
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            System.out.println("down");
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
            {
                manager.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
       
        return super.onTouchEvent(event);
    }
    
}
