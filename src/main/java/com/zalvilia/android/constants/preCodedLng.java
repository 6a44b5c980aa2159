/*
 * Holds an English text table as a JSON string built in code and shaped like a server reply. It
 * has null error fields, a content object that maps text keys to display strings, and a status
 * block with code 200 and message OK.
 */
package com.zalvilia.android.constants;

/**
 * Its only member is the string below, so the class serves purely as a holder.
 */
public class preCodedLng
{
    /**
     * The escaped quotes and newlines produce indented JSON. Several values keep leading or
     * trailing spaces, such as " E-mail" or "Reset password ", and those spaces are part of the
     * displayed text. The content includes "unknown_error", the key DefaultErrorHandler looks up
     * when no message is given. The status numbers are fixed text.
     */
    public static final String engLng = "{\n" +
            "    \"error\": null,\n" +
            "    \"error_description\": null,\n" +
            "    \"content\": {\n" +
            "        \"login_label_email\": \" E-mail\",\n" +
            "        \"forgot_password_info_body_password_reset\": \" An email just left the building, heading your way with further instructions\",\n" +
            "        \"register_account_label_dateOfBirth\": \" Date of birth \",\n" +
            "        \"login_header\": \" Log in\",\n" +
            "        \"signin_button_with_facebook\": \" Register with facebook\",\n" +
            "        \"login_button_with_facebook\": \"Log in with facebook\",\n" +
            "        \"loading_facebook_title\": \"Waiting for facebook\",\n" +
            "        \"register_account_button_dateOfBirth\": \" Set date\",\n" +
            "        \"login_label_password\": \" Password\",\n" +
            "        \"signin_button_with_email\": \"Register with e-mail\",\n" +
            "        \"login_error_unknown_internet\": \"Error happened, please make sure you have internet\",\n" +
            "        \"signin_button_login\": \"Log in\",\n" +
            "        \"register_account_label_password\": \" Password\",\n" +
            "        \"unknown_error\": \"Unknown error\",\n" +
            "        \"login_button_login\": \"Log in\",\n" +
            "        \"forgot_password_label_email\": \"E-mail\",\n" +
            "        \"register_account_button_register\": \"Register account\",\n" +
            "        \"register_account_button_female\": \" Female\",\n" +
            "        \"register_account_label_last_name\": \" Last name\",\n" +
            "        \"login_button_forgot_password\": \"Memory loss? Forgot password?\",\n" +
            "        \"register_account_label_first_name\": \"First name\",\n" +
            "        \"loading_facebook_message\": \"Please wait.\",\n" +
            "        \"register_account_button_terms\": \"By tapping register account, you agree to the Privacy Policy and Terms of Service. Now don't you worry. We will nurse your content as if it was our own baby. And remember - the content is yours alone! (click here to see the terms)\",\n" +
            "        \"register_account_label_email\": \" E-mail\",\n" +
            "        \"register_account_button_male\": \"Male\",\n" +
            "        \"register_account_title\": \"Register account\",\n" +
            "        \"forgot_password_btn\": \"Reset password \",\n" +
            "        \"forgot_password_title\": \"Forgot password\"\n" +
            "    },\n" +
            "    \"status\": {\n" +
            "        \"code\": 200,\n" +
            "        \"timeElapsed\": 18,\n" +
            "        \"message\": \"OK\"\n" +
            "    }\n" +
            "}";
}
