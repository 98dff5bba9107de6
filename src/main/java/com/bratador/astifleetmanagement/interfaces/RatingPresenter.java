/*
 * Receives asynchronous task results as an AsyncTaskCompleteListener and holds the
 * OnRatingSubmitClick given to its constructor.
 */
package com.bratador.astifleetmanagement.interfaces;

public class RatingPresenter implements AsyncTaskCompleteListener {

     /**
      * Package-private and set once in the constructor, with no null check.
      */
     OnRatingSubmitClick submitClickListener;
    public RatingPresenter(OnRatingSubmitClick submitClickListener) {
        this.submitClickListener = submitClickListener;
    }

    @Override
    public void onTaskCompleted(String response, int requestCode, Object additionalData) {

    }

    @Override
    public void onError(int error, int requestcode, Object additionalData) {

    }
}
