/*
 * Callbacks the list adapters use to report row actions by position.
 */
package com.telnoren.foodsafety.Tools.Adapter;

public interface ListListener {
    void OnCopy(int postion);
    void OnDelete(int postion);
    void OnQR(int postion);
    void OnBarcodeQR(int postion);
    void OnCheckChanged(Boolean value);
}
