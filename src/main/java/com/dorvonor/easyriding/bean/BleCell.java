/*
 * List cell that shows one BLE scan result in a SimpleRecyclerView. The cell inflates
 * item_ble_cell, its ViewHolder looks up the two text views once per view, and binding fills them
 * from the wrapped ScanResult.
 */
package com.dorvonor.easyriding.bean;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaychang.srv.SimpleCell;
import com.jaychang.srv.SimpleViewHolder;
import com.polidea.rxandroidble2.scan.ScanResult;
import com.dorvonor.easyriding.RNDApplication;
import com.dorvonor.reset.R;

public class BleCell extends SimpleCell<ScanResult, BleCell.ViewHolder> {


    public BleCell(ScanResult item) {
        super(item);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_ble_cell;
    }

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent, View cellView) {
        return new ViewHolder(cellView);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position, Context context, Object payload) {
        // The name line is a fixed string read through the application context, so it is the same
        // for every device; only the second line varies.
        holder.name.setText(RNDApplication.getInstance().getText(R.string.item_cell));
        // Concatenates the MAC label, the device's MAC address, a space, the RSSI label and the
        // RSSI value of this scan result.
        holder.macAndRssi.setText(context.getText(R.string.mac_address) + getItem().getBleDevice().getMacAddress() + " " + context.getText(R.string.rssi) + getItem().getRssi());
    }

    static class ViewHolder extends SimpleViewHolder {
        TextView name;
        TextView macAndRssi;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cell_name);
            macAndRssi = itemView.findViewById(R.id.mac_rssi);
        }
    }


}
