/*
 * Declares no methods; RatingPresenter keeps an instance of this type.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface OnRatingSubmitClick {
}
