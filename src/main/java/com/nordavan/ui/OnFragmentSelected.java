/*
 * Implemented by the list fragments, which start loading their data when it is called.
 */
package com.nordavan.ui;

public interface OnFragmentSelected {

    void onFragmentSelected();

}
