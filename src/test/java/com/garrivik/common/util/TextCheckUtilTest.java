/*
 * Checks each TextCheckUtil method against passing text and failing text on real EditText fields
 * under Robolectric. A failure must set isErr, carry the expected message, and put the same
 * message on the field as its error.
 */
package com.garrivik.common.util;

import android.app.Application;
import android.widget.EditText;

import com.garrivik.common.modal.ErrorObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 25: each check passes good text and marks the field with its message otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextCheckUtilTest {

    /**
     * Each case uses a new field so that no error left by an earlier check carries over.
     */
    private static EditText field(String text) {
        EditText v = new EditText(RuntimeEnvironment.getApplication());
        v.setText(text);
        return v;
    }

    /**
     * A pass means no error flag and no error set on the field.
     */
    private static void assertPasses(EditText v, ErrorObj result) {
        assertFalse(result.isErr());
        assertNull(v.getError());
    }

    /**
     * The message must match both the ErrorObj and the field's own error text.
     */
    private static void assertFault(String message, EditText v, ErrorObj result) {
        assertTrue(result.isErr());
        assertEquals(message, result.getErrorStr());
        assertEquals(message, v.getError().toString());
    }

    @Test
    public void checksPassGoodTextAndNameTheFault() {
        TextCheckUtil check = new TextCheckUtil(RuntimeEnvironment.getApplication());
        EditText v = field("a");
        assertPasses(v, check.CheckNull(v));
        // Arguments are evaluated left to right, so v is assigned the new field before the check
        // receives v.
        assertFault("不能为空", v = field(""), check.CheckNull(v));

        // CheckEqual receives the field to compare against and then the field being checked; the
        // label is the first argument.
        assertPasses(v = field("abc"), check.CheckEqual("密码", field("abc"), v));
        assertFault("两次输入的密码不一致", v = field("abd"), check.CheckEqual("密码", field("abc"), v));

        // The range is inclusive: 45 passes and 17 fails against 18 to 45.
        assertPasses(v = field("45"), check.CheckNumRange(v, 18, 45));
        assertFault("数值必须在18到45之间", v = field("17"), check.CheckNumRange(v, 18, 45));
        // Empty text, non-numeric text and a number too large for an int all report the range
        // message instead of throwing.
        for (String text : new String[]{"", "2a", "99999999999"})
            assertFault("数值必须在18到45之间", v = field(text), check.CheckNumRange(v, 18, 45));

        // Exactly four characters pass at a maximum of 4; five fail.
        assertPasses(v = field("abcd"), check.CheckMaxLength(v, 4));
        assertFault("长度不能超过4个字符", v = field("abcde"), check.CheckMaxLength(v, 4));

        assertPasses(v = field("Tom01"), check.CheckUserName(v));
        // Letters and digits pass; an underscore fails.
        assertFault("用户名只能包含字母和数字", v = field("tom_01"), check.CheckUserName(v));

        for (String ip : new String[]{"192.168.1.3", "10.0.0.255", "1.0.0.0"})
            assertPasses(v = field(ip), check.CheckIP(v));
        for (String ip : new String[]{"0.1.2.3", "192.168.1.256", "1.2.3"})
            assertFault("IP地址格式不正确", v = field(ip), check.CheckIP(v));
    }
}
