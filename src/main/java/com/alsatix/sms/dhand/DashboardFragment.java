/*
 * Supplies the dashboard screen by inflating fragment_dashboard and returning that view for the
 * fragment manager to place.
 */
package com.alsatix.sms.dhand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

public class DashboardFragment extends Fragment {


    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself, and a
     * view that already has a parent cannot be added again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_dashboard, container, false);

        GridView simpleGrid=rootView.findViewById(R.id.grant) ;
        ArrayList<String> list=new ArrayList<>();
        list.add("Set up");
        list.add("Contacts backup");
        return rootView;
    }
}
