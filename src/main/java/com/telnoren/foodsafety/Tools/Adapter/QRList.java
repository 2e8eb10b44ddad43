/*
 * Holds one process-wide mutable list of QRBean items in a static field.
 */
package com.telnoren.foodsafety.Tools.Adapter;

import com.telnoren.foodsafety.Tools.Model.QRBean;

import java.util.ArrayList;
import java.util.List;

public class QRList {

    public static List<QRBean> qrBeanList = new ArrayList<QRBean>();
}
