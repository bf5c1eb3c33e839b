/*
 * Builds a scrolling list of logged calls. onCreateView wires the three icons, opens Dbadopter and
 * copies each row of the chosen cursor into the shared list through addHistoryRow. It then closes
 * the database and hands that list to CutomList. The adapter draws each HistoryModal through a
 * recycled ViewHolder and, on a tap, passes the row's number to dialContactPhone. Every row is
 * copied out before the cursor closes, so the adapter never reads the database.
 */
package com.alsatix.sms.dhand;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the 20 most recently logged calls from the local database, or with a "type" argument all
 * the calls of that type. The three icons open
 * TypeDetailActivity with a different "type" extra.
 */
public class AppCallHistoryFragment extends Fragment {
    CutomList adapter;
    /**
     * Filled only in onCreateView and shared by reference with the adapter, so the rows added here
     * are exactly the rows the list shows.
     */
    List<HistoryModal> list=new ArrayList<>();
    TextView no_data;
    public AppCallHistoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_app_call_history, container, false);
        ListView listView=rootView.findViewById(R.id.list);
        ImageView incomming=rootView.findViewById(R.id.incomming);
        ImageView missed=rootView.findViewById(R.id.missed);
        ImageView outgoing=rootView.findViewById(R.id.out_going);
         no_data=rootView.findViewById(R.id.no_data);
        incomming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent incoming_call=new Intent(getActivity(),TypeDetailActivity.class);
                incoming_call.putExtra("type","Incoming call");
                startActivity(incoming_call);
            }
        });

        missed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent incoming_call=new Intent(getActivity(),TypeDetailActivity.class);
                incoming_call.putExtra("type","Missed call");
                startActivity(incoming_call);
            }
        });

        outgoing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent incoming_call=new Intent(getActivity(),TypeDetailActivity.class);
                incoming_call.putExtra("type","Outgoing");
                startActivity(incoming_call);
            }
        });

        // The fragment object and this field can outlive its view, so without this clear a
        // recreated view would append the same rows a second time.
        list.clear();
        Dbadopter dbHelper = new Dbadopter(getActivity());
        dbHelper.open();
        // TypeDetailActivity passes a "type" argument to list every call of that type instead.
        Cursor cursor = getArguments() == null ? dbHelper.get_today_record_last20()
                : dbHelper.get_call_type(getArguments().getString("type"));

        // With no rows the loop is skipped, the list stays empty and only the no_data text shows.
        if (cursor.getCount() > 0)
        {
            no_data.setVisibility(View.GONE);

            // A do-while is used because moveToFirst already sits on the first row; a plain while
            // on moveToNext would skip it.
            if (cursor.moveToFirst()) {
            do
            {
                addHistoryRow(cursor);

            } while (cursor.moveToNext());

        }


        }
        else
        {
            no_data.setVisibility(View.VISIBLE);
        }
        // Closing before the adapter is built works because every value has already been copied
        // into HistoryModal objects.
        cursor.close();
        dbHelper.close();
        adapter = new CutomList(getActivity(), list);
       listView.setAdapter(adapter);
        return rootView;
    }


    /**
     * Reads columns by position, which depends on SELECT * returning the table's declared order: 0
     * _id, 1 call_number, 2 call_date, 3 call_time, 4 call_type, 5 call_duration, 6
     * call_sms_status, 7 caller_name. Duration and SMS status are not read.
     */
    private void addHistoryRow(Cursor cursor)
    {
        String number = cursor.getString(1);
        String caller_name= cursor.getString(7);
        String call_date = cursor.getString(2);
        String call_time = cursor.getString(3);
        String call_type = cursor.getString(4);

        // The constructor takes name, number, type, date, time, which is not the cursor's column
        // order.
        HistoryModal info=new HistoryModal(caller_name,number,call_type,call_date,call_time);
        list.add(info);

    }

    /**
     * ACTION_DIAL with a tel URI opens the dialer with the number filled in and leaves placing the
     * call to the user.
     */
    private void dialContactPhone(final String phoneNumber) {
        startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)));
    }

    public class CutomList extends BaseAdapter {
        List<HistoryModal> list = new ArrayList<>();
        LayoutInflater inflater;
        Context ctx;

        public CutomList(Activity act, List<HistoryModal> list) {

            this.list=list;
            ctx = act;
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {

            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A row is inflated and its three TextViews cached in a ViewHolder tag only when
         * convertView is null; otherwise the cached holder is reused.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.his_llts, null);
                holder = new ViewHolder();
                holder.name = convertView.findViewById(R.id.name);
                holder.call_type = convertView.findViewById(R.id.call_type);
                holder.date_time = convertView.findViewById(R.id.date_time);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            final HistoryModal entry = list.get(position);
            // Name and number are joined by two spaces, so name "Home" with number "5551234" shows
            // "Home  5551234".
            holder.name.setText(entry.getName()+"  "+entry.getNumber());
            holder.date_time.setText(entry.getDate()+" "+entry.getTime());
            holder.call_type.setText(entry.getCall_type());
            // The listener is replaced on every bind, so a recycled view dials the number of the
            // row it now shows rather than the row it was built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialContactPhone(entry.getNumber());
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {

        public TextView name;
        public TextView call_type;
        public TextView date_time;
    }
}
