/*
 * Keys under which the signed-in user is kept in preferences, and the text shown when there is no
 * network.
 */
package com.belmelia.belmelia.Utils;

public class GetString {
    public static final String user_id = "user_id";
    public static final String user_name = "user_name";
    public static final String user_email = "user_email";
    public static final String user_image = "user_image";
    public static final String No_Internet_Message = "No internet connection. Please check your network.";
}
