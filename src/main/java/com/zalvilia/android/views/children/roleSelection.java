/*
 * Lists the roles from the stored user settings and returns the tapped row's position to the
 * caller. The adapter is filled in the roles map's iteration order, so the "index" sent back is a
 * position in that order. The caller must map it back through that same order.
 */
package com.zalvilia.android.views.children;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalvilia.android.R;
import com.zalvilia.android.Settings.MainSettings;
import com.zalvilia.android.activities.ZalviliaBaseActivity;
import com.zalvilia.android.adapters.RoleAdapter;
import com.zalvilia.android.dataStructures.SimpleLinkedHashMap;
import com.zalvilia.android.server.models.Profile;
import com.zalvilia.android.server.models.userSettings.PreDefVal;

import java.util.Map;

public class roleSelection extends ZalviliaBaseActivity {
	
	private Profile profile;

	@Override
	public void createAndSetView(Bundle savedInstance) {
		setActionbarBackDisplay(lng.lookup("role_select"));
		setContentView(R.layout.role_selection_view);
		profile = getIntent().getParcelableExtra("profile");
    	ListView lw = getViewById(R.id.role_selection_view_list);
		RoleAdapter adapter = new RoleAdapter(this);
		// Assumes user settings are stored; a null here would fail before the list is shown.
		SimpleLinkedHashMap<String, PreDefVal> roles = MainSettings.getUserSettings(this).getRoles();
		for (Map.Entry<String, PreDefVal> ent : roles.entrySet()) {
			adapter.add(ent.getValue());
		}
		lw.setAdapter(adapter);
		adapter.notifyDataSetChanged();
    	lw.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		 @Override
             public void onItemClick(AdapterView<?> adapterView, View view, int index,
                       long id) {
                    Intent resultData = new Intent();
                    // The result holds only the row position, not the role value.
                    resultData.putExtra("index", index);
                    setResult(RESULT_OK, resultData);
                    finish();
            }
    	});
	}

}
