package com.pos.mpos;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.pos.mpos.databinding.ActivityBookingOverViewDetailListItemBindingImpl;
import com.pos.mpos.databinding.ActivityBookingOverviewBindingImpl;
import com.pos.mpos.databinding.ActivityCancelOrderTicketDetailsBindingImpl;
import com.pos.mpos.databinding.ActivityOrderOverviewBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerExpiredTicketsBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerGroupCheckBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerPartiallyCancelTicketsBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerSelectUserBindingImpl;
import com.pos.mpos.databinding.ActivityPrioScannerTicketListingBindingImpl;
import com.pos.mpos.databinding.BookingsActivityBindingImpl;
import com.pos.mpos.databinding.CancelOrderTicketTypeItemBindingImpl;
import com.pos.mpos.databinding.CancelTicketEditExtraOptionsBindingImpl;
import com.pos.mpos.databinding.ChangeCalculatorBindingImpl;
import com.pos.mpos.databinding.DialogEndReceiptBindingImpl;
import com.pos.mpos.databinding.DialogEndReceiptWithTabBindingImpl;
import com.pos.mpos.databinding.DialogNewEndReceiptBindingImpl;
import com.pos.mpos.databinding.DialogPartnersBindingImpl;
import com.pos.mpos.databinding.DialogPosPointsBindingImpl;
import com.pos.mpos.databinding.DrawerNavHeaderMainBindingImpl;
import com.pos.mpos.databinding.EditExtraOptionsBindingImpl;
import com.pos.mpos.databinding.ElecsignatureBindingImpl;
import com.pos.mpos.databinding.ExtraOptionsBindingImpl;
import com.pos.mpos.databinding.FragmentPrioScannerBindingImpl;
import com.pos.mpos.databinding.FragmentPrioScannerDualScreenExpiredTicketsBindingImpl;
import com.pos.mpos.databinding.FragmentPrioScannerExpiredTicketsBindingImpl;
import com.pos.mpos.databinding.FragmentPrioScannerStartBindingImpl;
import com.pos.mpos.databinding.LoginActivityBindingImpl;
import com.pos.mpos.databinding.MainActivityBindingImpl;
import com.pos.mpos.databinding.ShopActivityBindingImpl;
import com.pos.mpos.databinding.ShopContentBindingImpl;
import com.pos.mpos.databinding.ShopFragmentSellTicketBindingImpl;
import com.pos.mpos.databinding.ShopSavedOrdersFragmentBindingImpl;
import com.pos.mpos.databinding.ShopShoppingCartEditDialogBindingImpl;
import com.pos.mpos.databinding.ShopTicketDetailFragmentBindingImpl;
import com.pos.mpos.databinding.ShopTicketDetailSingleTicketTypeBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAILLISTITEM = 1;

  private static final int LAYOUT_ACTIVITYBOOKINGOVERVIEW = 2;

  private static final int LAYOUT_ACTIVITYCANCELORDERTICKETDETAILS = 3;

  private static final int LAYOUT_ACTIVITYORDEROVERVIEW = 4;

  private static final int LAYOUT_ACTIVITYPRIOSCANNER = 5;

  private static final int LAYOUT_ACTIVITYPRIOSCANNEREXPIREDTICKETS = 6;

  private static final int LAYOUT_ACTIVITYPRIOSCANNERGROUPCHECK = 7;

  private static final int LAYOUT_ACTIVITYPRIOSCANNERPARTIALLYCANCELTICKETS = 8;

  private static final int LAYOUT_ACTIVITYPRIOSCANNERSELECTUSER = 9;

  private static final int LAYOUT_ACTIVITYPRIOSCANNERTICKETLISTING = 10;

  private static final int LAYOUT_BOOKINGSACTIVITY = 11;

  private static final int LAYOUT_CANCELORDERTICKETTYPEITEM = 12;

  private static final int LAYOUT_CANCELTICKETEDITEXTRAOPTIONS = 13;

  private static final int LAYOUT_CHANGECALCULATOR = 14;

  private static final int LAYOUT_DIALOGENDRECEIPT = 15;

  private static final int LAYOUT_DIALOGENDRECEIPTWITHTAB = 16;

  private static final int LAYOUT_DIALOGNEWENDRECEIPT = 17;

  private static final int LAYOUT_DIALOGPARTNERS = 18;

  private static final int LAYOUT_DIALOGPOSPOINTS = 19;

  private static final int LAYOUT_DRAWERNAVHEADERMAIN = 20;

  private static final int LAYOUT_EDITEXTRAOPTIONS = 21;

  private static final int LAYOUT_ELECSIGNATURE = 22;

  private static final int LAYOUT_EXTRAOPTIONS = 23;

  private static final int LAYOUT_FRAGMENTPRIOSCANNER = 24;

  private static final int LAYOUT_FRAGMENTPRIOSCANNERDUALSCREENEXPIREDTICKETS = 25;

  private static final int LAYOUT_FRAGMENTPRIOSCANNEREXPIREDTICKETS = 26;

  private static final int LAYOUT_FRAGMENTPRIOSCANNERSTART = 27;

  private static final int LAYOUT_LOGINACTIVITY = 28;

  private static final int LAYOUT_MAINACTIVITY = 29;

  private static final int LAYOUT_SHOPACTIVITY = 30;

  private static final int LAYOUT_SHOPCONTENT = 31;

  private static final int LAYOUT_SHOPFRAGMENTSELLTICKET = 32;

  private static final int LAYOUT_SHOPSAVEDORDERSFRAGMENT = 33;

  private static final int LAYOUT_SHOPSHOPPINGCARTEDITDIALOG = 34;

  private static final int LAYOUT_SHOPTICKETDETAILFRAGMENT = 35;

  private static final int LAYOUT_SHOPTICKETDETAILSINGLETICKETTYPE = 36;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(36);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_booking_over_view_detail_list_item, LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAILLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_booking_overview, LAYOUT_ACTIVITYBOOKINGOVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_cancel_order_ticket_details, LAYOUT_ACTIVITYCANCELORDERTICKETDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_order_overview, LAYOUT_ACTIVITYORDEROVERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_prio_scanner, LAYOUT_ACTIVITYPRIOSCANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_prio_scanner_expired_tickets, LAYOUT_ACTIVITYPRIOSCANNEREXPIREDTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_prio_scanner_group_check, LAYOUT_ACTIVITYPRIOSCANNERGROUPCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_prio_scanner_partially_cancel_tickets, LAYOUT_ACTIVITYPRIOSCANNERPARTIALLYCANCELTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_prio_scanner_select_user, LAYOUT_ACTIVITYPRIOSCANNERSELECTUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.activity_prio_scanner_ticket_listing, LAYOUT_ACTIVITYPRIOSCANNERTICKETLISTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.bookings_activity, LAYOUT_BOOKINGSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.cancel_order_ticket_type_item, LAYOUT_CANCELORDERTICKETTYPEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.cancel_ticket_edit_extra_options, LAYOUT_CANCELTICKETEDITEXTRAOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.change_calculator, LAYOUT_CHANGECALCULATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.dialog_end_receipt, LAYOUT_DIALOGENDRECEIPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.dialog_end_receipt_with_tab, LAYOUT_DIALOGENDRECEIPTWITHTAB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.dialog_new_end_receipt, LAYOUT_DIALOGNEWENDRECEIPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.dialog_partners, LAYOUT_DIALOGPARTNERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.dialog_pos_points, LAYOUT_DIALOGPOSPOINTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.drawer_nav_header_main, LAYOUT_DRAWERNAVHEADERMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.edit_extra_options, LAYOUT_EDITEXTRAOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.elecsignature, LAYOUT_ELECSIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.extra_options, LAYOUT_EXTRAOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.fragment_prio_scanner, LAYOUT_FRAGMENTPRIOSCANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.fragment_prio_scanner_dual_screen_expired_tickets, LAYOUT_FRAGMENTPRIOSCANNERDUALSCREENEXPIREDTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.fragment_prio_scanner_expired_tickets, LAYOUT_FRAGMENTPRIOSCANNEREXPIREDTICKETS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.fragment_prio_scanner_start, LAYOUT_FRAGMENTPRIOSCANNERSTART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.login_activity, LAYOUT_LOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.main_activity, LAYOUT_MAINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.shop_activity, LAYOUT_SHOPACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.shop_content, LAYOUT_SHOPCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.shop_fragment_sell_ticket, LAYOUT_SHOPFRAGMENTSELLTICKET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.shop_saved_orders_fragment, LAYOUT_SHOPSAVEDORDERSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.shop_shopping_cart_edit_dialog, LAYOUT_SHOPSHOPPINGCARTEDITDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.shop_ticket_detail_fragment, LAYOUT_SHOPTICKETDETAILFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.pos.mpos.R.layout.shop_ticket_detail_single_ticket_type, LAYOUT_SHOPTICKETDETAILSINGLETICKETTYPE);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYBOOKINGOVERVIEWDETAILLISTITEM: {
          if ("layout/activity_booking_over_view_detail_list_item_0".equals(tag)) {
            return new ActivityBookingOverViewDetailListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_booking_over_view_detail_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBOOKINGOVERVIEW: {
          if ("layout/activity_booking_overview_0".equals(tag)) {
            return new ActivityBookingOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_booking_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCANCELORDERTICKETDETAILS: {
          if ("layout/activity_cancel_order_ticket_details_0".equals(tag)) {
            return new ActivityCancelOrderTicketDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_cancel_order_ticket_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDEROVERVIEW: {
          if ("layout/activity_order_overview_0".equals(tag)) {
            return new ActivityOrderOverviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_overview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIOSCANNER: {
          if ("layout/activity_prio_scanner_0".equals(tag)) {
            return new ActivityPrioScannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prio_scanner is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIOSCANNEREXPIREDTICKETS: {
          if ("layout/activity_prio_scanner_expired_tickets_0".equals(tag)) {
            return new ActivityPrioScannerExpiredTicketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prio_scanner_expired_tickets is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIOSCANNERGROUPCHECK: {
          if ("layout/activity_prio_scanner_group_check_0".equals(tag)) {
            return new ActivityPrioScannerGroupCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prio_scanner_group_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIOSCANNERPARTIALLYCANCELTICKETS: {
          if ("layout/activity_prio_scanner_partially_cancel_tickets_0".equals(tag)) {
            return new ActivityPrioScannerPartiallyCancelTicketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prio_scanner_partially_cancel_tickets is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIOSCANNERSELECTUSER: {
          if ("layout/activity_prio_scanner_select_user_0".equals(tag)) {
            return new ActivityPrioScannerSelectUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prio_scanner_select_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRIOSCANNERTICKETLISTING: {
          if ("layout/activity_prio_scanner_ticket_listing_0".equals(tag)) {
            return new ActivityPrioScannerTicketListingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_prio_scanner_ticket_listing is invalid. Received: " + tag);
        }
        case  LAYOUT_BOOKINGSACTIVITY: {
          if ("layout/bookings_activity_0".equals(tag)) {
            return new BookingsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for bookings_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CANCELORDERTICKETTYPEITEM: {
          if ("layout/cancel_order_ticket_type_item_0".equals(tag)) {
            return new CancelOrderTicketTypeItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cancel_order_ticket_type_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CANCELTICKETEDITEXTRAOPTIONS: {
          if ("layout/cancel_ticket_edit_extra_options_0".equals(tag)) {
            return new CancelTicketEditExtraOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cancel_ticket_edit_extra_options is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANGECALCULATOR: {
          if ("layout/change_calculator_0".equals(tag)) {
            return new ChangeCalculatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for change_calculator is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGENDRECEIPT: {
          if ("layout/dialog_end_receipt_0".equals(tag)) {
            return new DialogEndReceiptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_end_receipt is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGENDRECEIPTWITHTAB: {
          if ("layout/dialog_end_receipt_with_tab_0".equals(tag)) {
            return new DialogEndReceiptWithTabBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_end_receipt_with_tab is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGNEWENDRECEIPT: {
          if ("layout/dialog_new_end_receipt_0".equals(tag)) {
            return new DialogNewEndReceiptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_new_end_receipt is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPARTNERS: {
          if ("layout/dialog_partners_0".equals(tag)) {
            return new DialogPartnersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_partners is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGPOSPOINTS: {
          if ("layout/dialog_pos_points_0".equals(tag)) {
            return new DialogPosPointsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_pos_points is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWERNAVHEADERMAIN: {
          if ("layout/drawer_nav_header_main_0".equals(tag)) {
            return new DrawerNavHeaderMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_nav_header_main is invalid. Received: " + tag);
        }
        case  LAYOUT_EDITEXTRAOPTIONS: {
          if ("layout/edit_extra_options_0".equals(tag)) {
            return new EditExtraOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for edit_extra_options is invalid. Received: " + tag);
        }
        case  LAYOUT_ELECSIGNATURE: {
          if ("layout/elecsignature_0".equals(tag)) {
            return new ElecsignatureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for elecsignature is invalid. Received: " + tag);
        }
        case  LAYOUT_EXTRAOPTIONS: {
          if ("layout/extra_options_0".equals(tag)) {
            return new ExtraOptionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for extra_options is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIOSCANNER: {
          if ("layout/fragment_prio_scanner_0".equals(tag)) {
            return new FragmentPrioScannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prio_scanner is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIOSCANNERDUALSCREENEXPIREDTICKETS: {
          if ("layout/fragment_prio_scanner_dual_screen_expired_tickets_0".equals(tag)) {
            return new FragmentPrioScannerDualScreenExpiredTicketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prio_scanner_dual_screen_expired_tickets is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIOSCANNEREXPIREDTICKETS: {
          if ("layout/fragment_prio_scanner_expired_tickets_0".equals(tag)) {
            return new FragmentPrioScannerExpiredTicketsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prio_scanner_expired_tickets is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIOSCANNERSTART: {
          if ("layout/fragment_prio_scanner_start_0".equals(tag)) {
            return new FragmentPrioScannerStartBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_prio_scanner_start is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGINACTIVITY: {
          if ("layout/login_activity_0".equals(tag)) {
            return new LoginActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MAINACTIVITY: {
          if ("layout/main_activity_0".equals(tag)) {
            return new MainActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for main_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPACTIVITY: {
          if ("layout/shop_activity_0".equals(tag)) {
            return new ShopActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPCONTENT: {
          if ("layout/shop_content_0".equals(tag)) {
            return new ShopContentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_content is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPFRAGMENTSELLTICKET: {
          if ("layout/shop_fragment_sell_ticket_0".equals(tag)) {
            return new ShopFragmentSellTicketBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_fragment_sell_ticket is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPSAVEDORDERSFRAGMENT: {
          if ("layout/shop_saved_orders_fragment_0".equals(tag)) {
            return new ShopSavedOrdersFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_saved_orders_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPSHOPPINGCARTEDITDIALOG: {
          if ("layout/shop_shopping_cart_edit_dialog_0".equals(tag)) {
            return new ShopShoppingCartEditDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_shopping_cart_edit_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPTICKETDETAILFRAGMENT: {
          if ("layout/shop_ticket_detail_fragment_0".equals(tag)) {
            return new ShopTicketDetailFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_ticket_detail_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SHOPTICKETDETAILSINGLETICKETTYPE: {
          if ("layout/shop_ticket_detail_single_ticket_type_0".equals(tag)) {
            return new ShopTicketDetailSingleTicketTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for shop_ticket_detail_single_ticket_type is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "colors");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(36);

    static {
      sKeys.put("layout/activity_booking_over_view_detail_list_item_0", com.pos.mpos.R.layout.activity_booking_over_view_detail_list_item);
      sKeys.put("layout/activity_booking_overview_0", com.pos.mpos.R.layout.activity_booking_overview);
      sKeys.put("layout/activity_cancel_order_ticket_details_0", com.pos.mpos.R.layout.activity_cancel_order_ticket_details);
      sKeys.put("layout/activity_order_overview_0", com.pos.mpos.R.layout.activity_order_overview);
      sKeys.put("layout/activity_prio_scanner_0", com.pos.mpos.R.layout.activity_prio_scanner);
      sKeys.put("layout/activity_prio_scanner_expired_tickets_0", com.pos.mpos.R.layout.activity_prio_scanner_expired_tickets);
      sKeys.put("layout/activity_prio_scanner_group_check_0", com.pos.mpos.R.layout.activity_prio_scanner_group_check);
      sKeys.put("layout/activity_prio_scanner_partially_cancel_tickets_0", com.pos.mpos.R.layout.activity_prio_scanner_partially_cancel_tickets);
      sKeys.put("layout/activity_prio_scanner_select_user_0", com.pos.mpos.R.layout.activity_prio_scanner_select_user);
      sKeys.put("layout/activity_prio_scanner_ticket_listing_0", com.pos.mpos.R.layout.activity_prio_scanner_ticket_listing);
      sKeys.put("layout/bookings_activity_0", com.pos.mpos.R.layout.bookings_activity);
      sKeys.put("layout/cancel_order_ticket_type_item_0", com.pos.mpos.R.layout.cancel_order_ticket_type_item);
      sKeys.put("layout/cancel_ticket_edit_extra_options_0", com.pos.mpos.R.layout.cancel_ticket_edit_extra_options);
      sKeys.put("layout/change_calculator_0", com.pos.mpos.R.layout.change_calculator);
      sKeys.put("layout/dialog_end_receipt_0", com.pos.mpos.R.layout.dialog_end_receipt);
      sKeys.put("layout/dialog_end_receipt_with_tab_0", com.pos.mpos.R.layout.dialog_end_receipt_with_tab);
      sKeys.put("layout/dialog_new_end_receipt_0", com.pos.mpos.R.layout.dialog_new_end_receipt);
      sKeys.put("layout/dialog_partners_0", com.pos.mpos.R.layout.dialog_partners);
      sKeys.put("layout/dialog_pos_points_0", com.pos.mpos.R.layout.dialog_pos_points);
      sKeys.put("layout/drawer_nav_header_main_0", com.pos.mpos.R.layout.drawer_nav_header_main);
      sKeys.put("layout/edit_extra_options_0", com.pos.mpos.R.layout.edit_extra_options);
      sKeys.put("layout/elecsignature_0", com.pos.mpos.R.layout.elecsignature);
      sKeys.put("layout/extra_options_0", com.pos.mpos.R.layout.extra_options);
      sKeys.put("layout/fragment_prio_scanner_0", com.pos.mpos.R.layout.fragment_prio_scanner);
      sKeys.put("layout/fragment_prio_scanner_dual_screen_expired_tickets_0", com.pos.mpos.R.layout.fragment_prio_scanner_dual_screen_expired_tickets);
      sKeys.put("layout/fragment_prio_scanner_expired_tickets_0", com.pos.mpos.R.layout.fragment_prio_scanner_expired_tickets);
      sKeys.put("layout/fragment_prio_scanner_start_0", com.pos.mpos.R.layout.fragment_prio_scanner_start);
      sKeys.put("layout/login_activity_0", com.pos.mpos.R.layout.login_activity);
      sKeys.put("layout/main_activity_0", com.pos.mpos.R.layout.main_activity);
      sKeys.put("layout/shop_activity_0", com.pos.mpos.R.layout.shop_activity);
      sKeys.put("layout/shop_content_0", com.pos.mpos.R.layout.shop_content);
      sKeys.put("layout/shop_fragment_sell_ticket_0", com.pos.mpos.R.layout.shop_fragment_sell_ticket);
      sKeys.put("layout/shop_saved_orders_fragment_0", com.pos.mpos.R.layout.shop_saved_orders_fragment);
      sKeys.put("layout/shop_shopping_cart_edit_dialog_0", com.pos.mpos.R.layout.shop_shopping_cart_edit_dialog);
      sKeys.put("layout/shop_ticket_detail_fragment_0", com.pos.mpos.R.layout.shop_ticket_detail_fragment);
      sKeys.put("layout/shop_ticket_detail_single_ticket_type_0", com.pos.mpos.R.layout.shop_ticket_detail_single_ticket_type);
    }
  }
}
