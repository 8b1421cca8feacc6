/*
 * Validates the text of EditText fields, using the Context only to load error strings from
 * resources. Each check builds a fresh ErrorObj. When the text fails, the check marks the object
 * as an error, stores the message, and shows that message on the field through setError, so the
 * caller can test the result while the user sees the hint. A passing check returns the ErrorObj as
 * constructed and does not touch any error already shown on the field.
 */
package com.garrivik.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.garrivik.common.R;
import com.garrivik.common.modal.ErrorObj;

import java.util.regex.Pattern;

public class TextCheckUtil {
    private Context _context = null;
    public TextCheckUtil(Context context){
        _context = context;
    }

    public ErrorObj CheckNull(EditText v){
        ErrorObj errorObj = new ErrorObj();

        if (TextUtils.isEmpty(v.getText().toString())) {
            errorObj.setErr(true);
            errorObj.setErrorStr(_context.getResources().getString(R.string.text_check_err_null));
            v.setError(errorObj.getErrorStr());
        }

        return errorObj;
    }

    public ErrorObj CheckEqual(String newPwdStr, EditText newPwd, EditText v){
        ErrorObj errorObj = new ErrorObj();

        // The error is set on v, the confirming field, and newPwdStr is passed into the format
        // string of the message.
        if (!newPwd.getText().toString().equals(v.getText().toString())) {
            errorObj.setErr(true);
            errorObj.setErrorStr(String.format(_context.getResources().getString(R.string.text_check_err_confire), newPwdStr));
            v.setError(errorObj.getErrorStr());
        }

        return errorObj;
    }

    public ErrorObj CheckNumRange(EditText v, int min, int max){
        ErrorObj errorObj = new ErrorObj();

        // Empty or non-numeric text is reported as out of range.
        long a = Long.MIN_VALUE;
        try {
            a = Long.parseLong(v.getText().toString());
        } catch (NumberFormatException ignored) {
        }
        // For min 1 and max 10, "5" passes while "11", "abc" and a number too large for a long all
        // fail; both bounds are inclusive.
        if (a < min || a > max) {
            errorObj.setErr(true);
            errorObj.setErrorStr(String.format(_context.getResources().getString(R.string.text_check_err_num_range),String.valueOf(min),String.valueOf(max)));
            v.setError(errorObj.getErrorStr());
        }

        return errorObj;
    }

    public ErrorObj CheckMaxLength(EditText v, int maxNum){
        ErrorObj errorObj = new ErrorObj();

        if (v.getText().toString().length() > maxNum) {
            errorObj.setErr(true);
            errorObj.setErrorStr(String.format(_context.getResources().getString(R.string.text_check_err_max_num),String.valueOf(maxNum)));
            v.setError(errorObj.getErrorStr());
        }

        return errorObj;
    }

    public ErrorObj CheckUserName(EditText v) {
        ErrorObj errorObj = new ErrorObj();

        String str = v.getText().toString();
        String strPattern = "^[a-zA-Z0-9]+$";
        Pattern p = Pattern.compile(strPattern);
        // The whole text must be one or more ASCII letters or digits, so empty text, spaces or
        // underscores fail.
        if (!Pattern.matches(strPattern, str)) {
            errorObj.setErr(true);
            errorObj.setErrorStr(_context.getResources().getString(R.string.text_check_err_username));
            v.setError(errorObj.getErrorStr());
        }

        return errorObj;
    }

    public ErrorObj CheckIP(EditText v)
    {
        ErrorObj errorObj = new ErrorObj();

        String str = v.getText().toString();
        // 第一段不能为 0，其余三段可以为 0
        String first = "(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]\\d|[1-9])";
        String num = "(25[0-5]|2[0-4]\\d|1\\d{1,2}|\\d{2}|\\d)";
        String regex = first + "\\." + num + "\\." + num + "\\." + num;
        Pattern p = Pattern.compile(regex);
        if (!p.matcher(str).matches()) {
            errorObj.setErr(true);
            errorObj.setErrorStr(_context.getResources().getString(R.string.text_check_err_ip));
            v.setError(errorObj.getErrorStr());
        }

        return errorObj;
    }
}
