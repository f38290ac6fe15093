/*
 * Builds the list of services from the app's feature switches, and opens the screen at the tapped
 * position. The labels and screens lists are kept aligned by index: each service adds one label
 * and one fragment together. Card services are appended last through addCardServices.
 */
package d.app.main.services.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zaltelin.payjan.R;

import java.util.ArrayList;

import d.app.core.network.manager.AppConfig;

/**
 * The list of services.
 */
public class VasFragment extends ServiceFragment implements AdapterView.OnItemClickListener {

    public ArrayList<String> labels = new ArrayList<>();
    public ArrayList<Fragment> screens = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate(inflater, container, R.layout.fragment_service_list, getString(R.string.lbl_services));
        // The fields outlive the view, and onCreateView runs again when the fragment comes back
        // from the back stack, so the lists are cleared to avoid adding duplicates.
        labels.clear();
        screens.clear();
        if (AppConfig.getInstance().chequeBookEnabled) {
            labels.add(getString(R.string.title_cheque_book));
            screens.add(new ChequeBookRequestFragment());
        }
        // Nominee and complaints are always listed; only the cheque book entry and the card
        // services depend on switches.
        labels.add(getString(R.string.title_nominee));
        screens.add(new NomineeRequestFragment());
        labels.add(getString(R.string.lbl_complaints));
        screens.add(new RaiseTrackFragment());
        // Example: cheque book off, hotlist on, ATM off gives nominee, complaints, hotlist and
        // re-issue, so a tap on position 2 opens HotlistFragment.
        addCardServices(labels, screens);
        ListView listView = rootView.findViewById(R.id.lvItems);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes screens directly, which is correct only while both lists were
        // filled in step.
        open(screens.get(position), null);
    }
}
