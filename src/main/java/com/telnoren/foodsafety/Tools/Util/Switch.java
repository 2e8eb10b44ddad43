package com.telnoren.foodsafety.Tools.Util;

/**
 * Compile-time feature flags. Product and enterprise info uploads are off, wholesaler origin is
 * on.
 */
public class Switch{
    //Product upload enable
    public static final Boolean ProductUploadEnable = false;
    //Enterprise information upload enable
    public static final Boolean EnterpriseInfoUploadEnable = false;
    //Wholesaler orgin enable
    public static final Boolean WholesalerOrginEnable = true;
}
