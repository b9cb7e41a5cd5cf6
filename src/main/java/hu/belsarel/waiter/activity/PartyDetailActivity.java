/*
 * Shows one party's orders at the active table in a two-page ViewPager, with a consumption page
 * and an ordering page. It opens MenuActivity at once when the party has nothing on either page.
 * onCreate loads the order and consumption details from the active table and party codes, and
 * getters and setters expose them. The consumption value comes from the launch intent or, failing
 * that, from the value saved in onStop. Pressing back with pending order items asks for
 * confirmation, and a positive answer deletes the table's active orders and closes the activity.
 */
package hu.belsarel.waiter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.google.analytics.tracking.android.EasyTracker;

import hu.belsarel.waiter.R;
import hu.belsarel.waiter.database.QueryHelper;
import hu.belsarel.waiter.gui.CustomConfirm;
import hu.belsarel.waiter.list.OrderDetail;
import hu.belsarel.waiter.listener.ConfirmListener;
import hu.belsarel.waiter.utils.SPManager;
import hu.belsarel.waiter.utils.Utils;

public class PartyDetailActivity extends FragmentActivity implements ConfirmListener{

    public static String INTENT_CONSUMPTION = "Consumption";
    /**
     * Held as a double, but read with getInt and saved back truncated to int.
     */
    private double consumption = 0;

    private PartyDetailActivity.MyAdapter pagerAdapter;
    private ViewPager pager;

    private OrderDetail orderDetail;
    private OrderDetail consumptionDetail;
    public static int blinkPosition;

    /**
     * These are static flags shared by every instance; goToOrderingFragment sets needBlinking
     * before it moves the pager.
     */
    public static boolean needBlinking = false;

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        EasyTracker.getTracker().sendView("PartyDetail");
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);

        // The value saved here is what onCreate falls back to when the activity starts without
        // extras.
        SPManager.putInt("ConsumptionValue", (int)consumption);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_party_detail);

        // getExtras() returns null when no extras were set, and the resulting exception switches
        // to the saved value. Extras that are present but lack the key give 0.
        try{
            consumption = getIntent().getExtras().getInt(INTENT_CONSUMPTION);
        }catch (Exception e){
            consumption = SPManager.getInt("ConsumptionValue",0);
        }

        pagerAdapter = new PartyDetailActivity.MyAdapter(getSupportFragmentManager());

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Page 1 is the ordering fragment, so the activity opens on ordering rather than on
        // consumption.
        pager.setCurrentItem(1);

        orderDetail = QueryHelper.getOrderDetail(Utils.getActiveTableCode(), Utils.getActivePartyCode(), QueryHelper.OrderTypeEnum.ORDER, false);
        consumptionDetail = QueryHelper.getOrderDetail(Utils.getActiveTableCode(), Utils.getActivePartyCode(), QueryHelper.OrderTypeEnum.CONSUMPTION, true);
        // The consumption detail's ordered value is replaced with the consumption passed in.
        consumptionDetail.setOrderedValue(consumption);

        if(orderDetail.getOrderItemList().size() == 0 && consumptionDetail.getOrderItemList().size() == 0){
            Intent intent = new Intent(PartyDetailActivity.this, MenuActivity.class);
            intent.putExtra("currentParent", QueryHelper.getRootCategoryId());
            intent.putExtra("searchMode", true);
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(SPManager.getBoolean("Timeouted", false)){
            overridePendingTransition(R.anim.enter_in, R.anim.exit_out);
        }else{
            overridePendingTransition(R.anim.enter_in_expand, R.anim.exit_out_shrink);
        }
    }

    public OrderDetail getOrderDetail(){
        return  orderDetail;
    }

    public OrderDetail getConsumptionDetail(){
        return  consumptionDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail){
        this.orderDetail = orderDetail;
    }

    public void setConsumptionDetail(OrderDetail consumptionDetail){
        this.consumptionDetail = consumptionDetail;
    }

    public static class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // getItem handles only these two positions and would return null for any other.
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            switch (position){
                case 0:
                    f = new ConsumptionFragment();
                    break;
                case 1:
                    f = new OrderingFragment();
                    break;
            }
            return f;
        }
    }

    public void goToOrderingFragment() {
        needBlinking = true;
        pager.setCurrentItem(1, true);
    }

    public ViewPager getmPager() {
        return pager;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Only the back key's down event is intercepted, and only while the order list has items.
        // Returning true keeps the activity open until the dialog is answered.
        if(orderDetail.getOrderItemList().size() != 0 && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN){

            CustomConfirm customConfirm = new CustomConfirm(this, getResources().getString(R.string.confirm_discard_order));
            customConfirm.setListener(this);
            customConfirm.show();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPositiveAnswer() {

        // This deletes every active order header the query returns for the table, not only this
        // party's, with each header's items removed before the header.
        for(Integer orderHeaderId : QueryHelper.loadActiveOrderHeaderIdsByTableId(Utils.getActiveTableCode())){

            WaiterApplication.getDB().delete("OrderItem", "OrderHeaderId" +"="+ orderHeaderId, null);
            WaiterApplication.getDB().delete("OrderHeader", "OrderHeaderId" +"="+ orderHeaderId, null);

        }

        this.finish();

    }

    @Override
    public void onNegativeAnswer() {

    }

    @Override
    public void setExtra(String[] arg) {

    }
}
