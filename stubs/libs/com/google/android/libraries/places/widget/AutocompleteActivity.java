// Stand-in for the Places SDK's AutocompleteActivity (com.google.android.libraries.places.
// widget); no usable release is served, and its search asks Google's servers, a host that can't
// be had. This screen calls no outside host: the user types a place and confirms it (the
// keyboard's done key). The text gives the place (see PlaceText): a "latitude,longitude" pair, or
// a name that lies at the centre given by the opener. A place with no location ends the screen
// with RESULT_ERROR and a NOT_FOUND status. It must be declared in the app's manifest.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceText;

public class AutocompleteActivity extends Activity {

    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText query = new EditText(this);
        query.setHint("Search");
        query.setSingleLine(true);
        query.setInputType(InputType.TYPE_CLASS_TEXT);
        query.setImeOptions(EditorInfo.IME_ACTION_DONE);
        query.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId != EditorInfo.IME_ACTION_DONE || view.getText().toString().trim().isEmpty()) {
                return false;
            }
            choose(view.getText().toString());
            return true;
        });
        setContentView(query);
    }

    private void choose(String text) {
        Intent opener = getIntent();
        LatLng center = opener.getParcelableExtra(Autocomplete.EXTRA_CENTER);
        Place place = PlaceText.fromText(text, opener.getStringExtra(Autocomplete.EXTRA_COUNTRY), null);
        LatLng latLng = place.getLatLng() != null ? place.getLatLng() : center;
        Intent result = new Intent();
        if (latLng == null) {
            result.putExtra(Autocomplete.EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, "NOT_FOUND"));
            setResult(RESULT_ERROR, result);
        } else {
            place = PlaceText.fromText(text, opener.getStringExtra(Autocomplete.EXTRA_COUNTRY), latLng);
            result.putExtra(Autocomplete.EXTRA_PLACE_ID, place.getId())
                    .putExtra(Autocomplete.EXTRA_PLACE_NAME, place.getName())
                    .putExtra(Autocomplete.EXTRA_PLACE_ADDRESS, place.getAddress())
                    .putExtra(Autocomplete.EXTRA_PLACE_LAT_LNG, latLng);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
