/*
 * Screen that shows a spinner of fixed choices and a description built from an HTML string
 * resource, with a share entry in its options menu. The constructor passes the layout to the base
 * class, and onCreate looks up the widgets and fills them.
 */
package io.bluemoon.activity.gaon;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltator.fandomMainLibrary.R;

import io.bluemoon.base.FandomBaseActivity;

import java.util.ArrayList;

public class GaonEventActivity extends FandomBaseActivity {

    private TextView tvDesc;
    private Spinner spCountry;

    public GaonEventActivity() {
        super(R.layout.activity_gaon_event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_gaon_activity));

        //widget init
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        spCountry = (Spinner) findViewById(R.id.spCountry);

        //set spinner list
        ArrayList<String> arraylist = new ArrayList<>();
        // The spinner offers exactly these four string entries, in the order added, using the
        // platform's simple dropdown item layout.
        arraylist.add("82");
        arraylist.add("83");
        arraylist.add("84");
        arraylist.add("85");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, arraylist);
        spCountry.setAdapter(adapter);

        //set desc
        tvDesc.setText(Html.fromHtml(getString(R.string.gaon_et_address_hint_html)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.gaon, menu);
        // The menu is filled from the resource before the call is delegated, so the base class
        // receives the already populated menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Selecting the share item only writes a debug log entry, and returning true marks it
        // handled so the base class never sees it. Every other item goes to the superclass.
        if (item.getItemId() == R.id.mShare) {
            Log.d("GaonEventActivity", "share button click");
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
