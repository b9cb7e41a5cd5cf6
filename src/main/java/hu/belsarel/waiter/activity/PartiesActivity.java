/*
 * Shows the parties at the active table as a grid and sends the waiter into PartyDetailActivity
 * for one of them. onCreate loads the table's party items, and the stored TablePartyHandlingMode
 * and the party count decide whether a party opens directly or grid clicks are wired. onResume
 * first deletes the table's active order headers and their items. A trailing placeholder item
 * creates a new party: either at once, numbered after the highest code, or in manual mode through
 * a VipTableDialog that reports back through setExtra and onPositiveAnswer.
 */
package hu.belsarel.waiter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.google.analytics.tracking.android.EasyTracker;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.gui.TextViewPlus;
import hu.belsarel.waiter.gui.VipTableDialog;
import hu.belsarel.waiter.list.PartiesGridAdapter;
import hu.belsarel.waiter.list.PartiesGridItem;
import hu.belsarel.waiter.listener.ConfirmListener;
import hu.belsarel.waiter.utils.Constant;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PartiesActivity extends FragmentActivity implements ConfirmListener {

    /**
     * Both view fields are filled by ButterKnife.inject in onCreate and are null before it.
     */
    GridView partiesGridView;

    TextViewPlus tableNumber;

    PartiesGridAdapter adapter;
    List<PartiesGridItem> partyItems;

    /**
     * Holds the party code from the VIP dialog, parsed in setExtra. It stays 0 if onPositiveAnswer
     * arrives without a prior setExtra.
     */
    private int pendingPartyCode;

    // Turns the placeholder item at the given position into a new party and appends a fresh placeholder
    private String createNewParty(int position) {

        // Codes are parsed as integers, and the start value of -1 means the placeholder's own "-1"
        // never raises the maximum. For example, codes "0" and "2" plus the placeholder "-1" give
        // a maximum of 2, so the clicked placeholder becomes party "3".
        int maxPartyCode = -1;

        for(PartiesGridItem item : partyItems){
            maxPartyCode = Integer.valueOf(item.getPartyCode()) > maxPartyCode ? Integer.valueOf(item.getPartyCode()) : maxPartyCode;
        }

        // The clicked item is renamed and unflagged before a fresh placeholder is appended, so the
        // grid again ends with a placeholder.
        partyItems.get(position).setPartyCode(maxPartyCode+1+"");
        partyItems.get(position).setNewPartyItem(false);

        PartiesGridItem newPartyItem = new PartiesGridItem("-1", 0);
        newPartyItem.setNewPartyItem(true);
        partyItems.add(newPartyItem);

        // After sorting, the renamed party has the highest code and sits just before the new
        // placeholder.
        Collections.sort(partyItems, new PartyComparator());

        adapter.setListItems(partyItems);
        adapter.notifyDataSetChanged();

        return "" + (maxPartyCode+1);

    }

    // The new-party placeholder always sorts last, the others by party code
    private class PartyComparator implements Comparator<PartiesGridItem> {

        @Override
        public int compare(PartiesGridItem p1, PartiesGridItem p2) {
            return (p1.isNewPartyItem()) ? 1 : (p2.isNewPartyItem()) ? -1 : Integer.valueOf(p1.getPartyCode()).compareTo(Integer.valueOf(p2.getPartyCode()));
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("Parties");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume, including the one right after onCreate, deletes all order items and
        // headers returned for the active table, each header's items before the header itself.
        for(Integer orderHeaderId : QueryHelper.loadActiveOrderHeaderIdsByTableId(Utils.getActiveTableCode())){

            WaiterApplication.getDB().delete("OrderItem", "OrderHeaderId" +"="+ orderHeaderId, null);
            WaiterApplication.getDB().delete("OrderHeader", "OrderHeaderId" +"="+ orderHeaderId, null);

        }

        // In auto and manual modes the click listener is set here again; setOnItemClickListener
        // keeps only the latest listener, so repeating it does not stack handlers.
        if(SPManager.getInt("TablePartyHandlingMode", 0) == Constant.TABLEPARTYHANDLINGMODE_AUTO ||
                SPManager.getInt("TablePartyHandlingMode", 0) == Constant.TABLEPARTYHANDLINGMODE_MANUAL){
            setupGridClicks();
        }

    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_parties);
        ButterKnife.inject(this);

        tableNumber.setText(Utils.getActiveTableCode());

        partyItems = WaiterApplication.getDataUtil().getPartyGridItemsFromJson(Utils.getActiveTableCode());

        // With a list, the first pass creates the adapter and attaches it to the grid, and a later
        // pass only swaps the list in. Without a list, the adapter stays null.
        if(partyItems != null){
            if(adapter == null){
                adapter = new PartiesGridAdapter(getBaseContext(), partyItems);
                partiesGridView.setAdapter(adapter);
            }else{
                adapter.setListItems(partyItems);
            }
            adapter.notifyDataSetChanged();
        }

        // Grid inner padding for pre 3.0 devices
        if(SPManager.getInt("SDKint", Build.VERSION_CODES.FROYO) < Build.VERSION_CODES.HONEYCOMB){
            // Ten dp of horizontal padding is added when the stored SDK level is below Honeycomb;
            // FROYO is assumed when no level is stored.
            partiesGridView.setPadding((int)Utils.convertDpToPixel(10), 0, (int)Utils.convertDpToPixel(10), 0);

        }

        // Only one party
        if(partyItems.size() == 1){
            EasyTracker.getTracker().sendEvent("Party", "0. party select", "", 0L);

            // In manual mode the waiter sets the party through the VIP dialog, and
            // onPositiveAnswer then opens it. In the other modes party "0" opens directly with
            // zero consumption.
            if(SPManager.getInt("TablePartyHandlingMode", 0) == Constant.TABLEPARTYHANDLINGMODE_MANUAL){
                VipTableDialog vipTableDialog = new VipTableDialog(PartiesActivity.this, getResources().getString(R.string.new_party), getResources().getString(R.string.vip_party_dialog_message), 1);
                vipTableDialog.setListener(this);
                vipTableDialog.show();
            }else {

                Utils.setActivePartyCode("0");
                Intent intent = new Intent(this, PartyDetailActivity.class);
                intent.putExtra(PartyDetailActivity.INTENT_CONSUMPTION, 0);
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
            }
            // With handling off, this screen finishes right after launching the detail, so leaving
            // the detail does not return to the party grid.
            if(SPManager.getInt("TablePartyHandlingMode", 0) == Constant.TABLEPARTYHANDLINGMODE_OFF){
                finish();
            }
            // More than one party
        }else{
            // When neither auto nor manual is set, the grid is bypassed and party "0" opens with
            // the first item's consumption. Otherwise grid clicks choose the party.
            if(SPManager.getInt("TablePartyHandlingMode", 0) != Constant.TABLEPARTYHANDLINGMODE_AUTO &&
                    SPManager.getInt("TablePartyHandlingMode", 0) != Constant.TABLEPARTYHANDLINGMODE_MANUAL){

                Utils.setActivePartyCode("0");
                Intent intent = new Intent(this, PartyDetailActivity.class);

                if(partyItems != null){
                    intent.putExtra(PartyDetailActivity.INTENT_CONSUMPTION, partyItems.get(0).getPartyConsumption());
                }

                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.enter_in, R.anim.exit_out);

                if(SPManager.getInt("TablePartyHandlingMode", 0) == Constant.TABLEPARTYHANDLINGMODE_OFF){
                    finish();
                }

            }else {
                setupGridClicks();
            }
        }
    }

    /**
     * A click on the placeholder creates a party, or asks through the dialog in manual mode. A
     * click on an existing party advances the order unique id, makes its code active and opens it
     * with its stored consumption.
     */
    private void setupGridClicks() {
        partiesGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {

                // position indexes partyItems directly, so the adapter must show this same list in
                // the same order.
                if (partyItems.get(position).isNewPartyItem()) {

                    if(SPManager.getInt("TablePartyHandlingMode", 0) == Constant.TABLEPARTYHANDLINGMODE_MANUAL){
                        VipTableDialog vipTableDialog = new VipTableDialog(PartiesActivity.this, getResources().getString(R.string.new_party), getResources().getString(R.string.vip_party_dialog_message), 1);
                        vipTableDialog.setListener(PartiesActivity.this);
                        vipTableDialog.show();
                    }else {
                        Utils.setActivePartyCode(createNewParty(position));
                        Intent intent = new Intent(PartiesActivity.this, PartyDetailActivity.class);
                        intent.putExtra(PartyDetailActivity.INTENT_CONSUMPTION, 0);
                        startActivityForResult(intent, 0);
                        overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
                    }

                }else{

                    if("0".equals(partyItems.get(position).getPartyCode())){
                        EasyTracker.getTracker().sendEvent("Party", "0. party select", "", 0L);
                    }else{
                        EasyTracker.getTracker().sendEvent("Party", "Other party select", "", 0L);
                    }

                    SPManager.increaseOrderUniqueID();

                    Intent intent = new Intent(PartiesActivity.this, PartyDetailActivity.class);
                    Utils.setActivePartyCode(partyItems.get(position).getPartyCode());
                    intent.putExtra(PartyDetailActivity.INTENT_CONSUMPTION, partyItems.get(position).getPartyConsumption());
                    startActivityForResult(intent, 0);
                    overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
                }

            }
        });
    }

    /**
     * The Timeouted preference picks the transition: the enter_in/exit_out pair when it is set,
     * the expand/shrink pair otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(SPManager.getBoolean("Timeouted", false)){
            overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
        }else{
            overridePendingTransition(R.anim.enter_in_expand, R.anim.exit_out_shrink);
        }
    }

    @Override
    public void onPositiveAnswer() {
        EasyTracker.getTracker().sendEvent("Party", "Add party", "", 0L);

        Utils.setActivePartyCode(pendingPartyCode+"");
        Intent intent = new Intent(PartiesActivity.this, PartyDetailActivity.class);
        intent.putExtra(PartyDetailActivity.INTENT_CONSUMPTION, 0);
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
    }

    @Override
    public void onNegativeAnswer() {

    }

    @Override
    public void setExtra(String[] arg) {
        // arg[0] must hold a decimal integer, or Integer.valueOf throws NumberFormatException.
        this.pendingPartyCode = Integer.valueOf(arg[0]);
    }
}
