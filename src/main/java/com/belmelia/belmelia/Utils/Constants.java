/*
 * Server endpoints, each the base URL followed by an api parameter, plus the network timeout.
 */
package com.belmelia.belmelia.Utils;

public class Constants {
    public static final String Base_Url = "https://www.study-portal.example/webservice.php?";
    /**
     * Endpoints ending in & take further query parameters appended directly; the Post_ ones end at
     * the api name and carry their data in the request body.
     */
    public static final String Get_Customer_Login = Base_Url + "api=customer_login&";
    public static final String Get_Update_contact = Base_Url + "api=update_contact&";
    public static final String Get_Products = Base_Url + "api=products&";
    public static final String Post_CouponDiscount = Base_Url + "api=coupon";
    public static final String Post_FreeStudyZone = Base_Url + "api=freestudyzone";
    public static final String Post_MyStudyZone = Base_Url + "api=mystudyzone";
    public static final String Post_Order = Base_Url + "api=place_order";
    public static final int TIME_OUT = 30000;
}
