/*
 * Click callback that hands the clicked item over as an untyped Object.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ItemViewOnClickListener {
    void onClickItemView(Object object);
}
