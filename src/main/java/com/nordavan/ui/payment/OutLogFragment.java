/*
 * Shows a log of outgoing payments, one row per OutItem with a type label, a number and a sum.
 * onCreate starts an OutItemsTask using the Context saved in onAttach. Its done step stores the
 * loaded list in outItems and attaches an OutItemAdapter built over that same list. The adapter's
 * getView reads each row back from outItems by position, so the field and the adapter always refer
 * to one list.
 */
package com.nordavan.ui.payment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordavan.R;
import com.nordavan.data.ApiException;
import com.nordavan.data.ApiTask;
import com.nordavan.data.PaymentService;
import com.nordavan.model.OutItem;

import java.util.List;

public class OutLogFragment extends ListFragment {
    private Context context;
    private List<OutItem> outItems;
    /**
     * Labels are indexed by type minus one, so types 1, 2 and 3 map to entries 0, 1 and 2.
     */
    private String[] out_types = { "телефон", "webmoney", "yandex" };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts once per fragment creation, with the Context from onAttach.
        new OutItemsTask(context).execute();
    }

    private class OutItemsTask extends ApiTask<List<OutItem>> {
        public OutItemsTask(Context context) {
            super(context);
        }

        @Override
        protected List<OutItem> loadData() throws ApiException {
            return PaymentService.get(OutLogFragment.this.context).loadOutItems();
        }

        @Override
        protected void done(List<OutItem> data) {
            outItems = data;
            setListAdapter(new OutItemAdapter(outItems));
        }
    }

    private class OutItemAdapter extends ArrayAdapter<OutItem> {
        OutItemAdapter(List<OutItem> outItems) {
            super(getActivity(), 0, outItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_outitem, null);
            }

            OutItem outItem = outItems.get(position);

            TextView outType = (TextView)convertView.findViewById(R.id.out_type);
            int type = outItem.getType();
            // Only types 1 to 3 have a label; for example, type 2 shows out_types[1]. Zero,
            // negative or larger types leave the TextView's text unchanged.
            if (type > 0 && type < 4) {
                outType.setText(out_types[type - 1]);
            }

            TextView outNumber = (TextView)convertView.findViewById(R.id.out_number);
            outNumber.setText(outItem.getNumber());

            TextView outSum = (TextView)convertView.findViewById(R.id.out_sum);
            // Sum to two decimals in the default locale, e.g. 100 shows as 100.00.
            outSum.setText(String.format("%.2f", outItem.getSum()));

            return convertView;
        }
    }
}
