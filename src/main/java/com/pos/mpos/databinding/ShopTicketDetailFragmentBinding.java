/*
 * Binding for the shop_ticket_detail_fragment layout that gives callers a final, non-null field
 * for each identified view of the ticket detail screen. Those views run from the collapsing app
 * bar and toolbar to the date, time-slot, ticket-type and extra-option lists, the total price and
 * the floating search view. The static inflate and bind methods get an instance from the data
 * binding runtime, and the concrete subclass locates every view and passes it to the constructor.
 * The layout's one variable is the theme colour set, held in mColors and read back through
 * getColors.
 */
package com.pos.mpos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.pos.mpos.R;
import com.pos.mpos.utils.CustomTheme;
import com.pos.mpos.widgets.DigitTextView;

/**
 * Callers reach the views through these fields instead of findViewById; each field is assigned
 * once in the constructor and never changes afterwards.
 */
public abstract class ShopTicketDetailFragmentBinding extends ViewDataBinding {
  /**
   * The view fields follow the alphabetical order of their ids, and the constructor takes them in
   * that same order, so a subclass must pass its views positionally in exactly this sequence.
   */
  @NonNull
  public final Button addToCart;

  @NonNull
  public final AppBarLayout detailAppBar;

  @NonNull
  public final CollapsingToolbarLayout detailCollapsingToolbar;

  @NonNull
  public final Toolbar detailToolbar;

  @NonNull
  public final TextView extraOptionIcon;

  @NonNull
  public final RecyclerView extraOptionList;

  @NonNull
  public final ImageButton favorite;

  @NonNull
  public final FloatingSearchView floatingSearchView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final LinearLayout llAvailableTickets;

  @NonNull
  public final LinearLayout llBookingPriceLabel;

  @NonNull
  public final LinearLayout llDatePicker;

  @NonNull
  public final LinearLayout llExtrOption;

  @NonNull
  public final LinearLayout llLeft;

  @NonNull
  public final LinearLayout llTicketTimeSlot;

  @NonNull
  public final LinearLayout llTicketTimeSlotHeader;

  @NonNull
  public final LinearLayout llTicketTypes;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final RelativeLayout rlVoucherExceptionTag;

  @NonNull
  public final RecyclerView rvCombiTickets;

  @NonNull
  public final RecyclerView rvDateList;

  @NonNull
  public final RecyclerView rvTimeSlots;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final DigitTextView ticketCapacity;

  @NonNull
  public final CoordinatorLayout ticketDetailContainer;

  @NonNull
  public final FrameLayout ticketDetailContent;

  @NonNull
  public final NestedScrollView ticketDetailsNSV;

  @NonNull
  public final TextView ticketIcon;

  @NonNull
  public final ImageButton ticketLocation;

  @NonNull
  public final TextView ticketTitle;

  @NonNull
  public final RecyclerView ticketTypeList;

  @NonNull
  public final TextView totalPrice;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvNoDate;

  @NonNull
  public final TextView tvNoTimeSlot;

  @NonNull
  public final TextView tvOtherDate;

  @NonNull
  public final TextView tvTypeHeader;

  @NonNull
  public final TextView venueName;

  /**
   * Backing field of the layout's colors variable; it is null until setColors stores a value, and
   * getColors returns whatever was stored last, including null.
   */
  @Bindable
  protected CustomTheme.Colors mColors;

  /**
   * Receives every view already located and cast by the subclass and only stores it;
   * _localFieldCount is the number of observable fields the binding tracks, which the shown
   * subclass passes as 0.
   */
  protected ShopTicketDetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button addToCart, AppBarLayout detailAppBar, CollapsingToolbarLayout detailCollapsingToolbar,
      Toolbar detailToolbar, TextView extraOptionIcon, RecyclerView extraOptionList,
      ImageButton favorite, FloatingSearchView floatingSearchView, ImageView imageView2,
      LinearLayout llAvailableTickets, LinearLayout llBookingPriceLabel, LinearLayout llDatePicker,
      LinearLayout llExtrOption, LinearLayout llLeft, LinearLayout llTicketTimeSlot,
      LinearLayout llTicketTimeSlotHeader, LinearLayout llTicketTypes, FrameLayout mapContainer,
      RelativeLayout rlVoucherExceptionTag, RecyclerView rvCombiTickets, RecyclerView rvDateList,
      RecyclerView rvTimeSlots, TabLayout tabLayout, DigitTextView ticketCapacity,
      CoordinatorLayout ticketDetailContainer, FrameLayout ticketDetailContent,
      NestedScrollView ticketDetailsNSV, TextView ticketIcon, ImageButton ticketLocation,
      TextView ticketTitle, RecyclerView ticketTypeList, TextView totalPrice, TextView tvError,
      TextView tvNoDate, TextView tvNoTimeSlot, TextView tvOtherDate, TextView tvTypeHeader,
      TextView venueName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addToCart = addToCart;
    this.detailAppBar = detailAppBar;
    this.detailCollapsingToolbar = detailCollapsingToolbar;
    this.detailToolbar = detailToolbar;
    this.extraOptionIcon = extraOptionIcon;
    this.extraOptionList = extraOptionList;
    this.favorite = favorite;
    this.floatingSearchView = floatingSearchView;
    this.imageView2 = imageView2;
    this.llAvailableTickets = llAvailableTickets;
    this.llBookingPriceLabel = llBookingPriceLabel;
    this.llDatePicker = llDatePicker;
    this.llExtrOption = llExtrOption;
    this.llLeft = llLeft;
    this.llTicketTimeSlot = llTicketTimeSlot;
    this.llTicketTimeSlotHeader = llTicketTimeSlotHeader;
    this.llTicketTypes = llTicketTypes;
    this.mapContainer = mapContainer;
    this.rlVoucherExceptionTag = rlVoucherExceptionTag;
    this.rvCombiTickets = rvCombiTickets;
    this.rvDateList = rvDateList;
    this.rvTimeSlots = rvTimeSlots;
    this.tabLayout = tabLayout;
    this.ticketCapacity = ticketCapacity;
    this.ticketDetailContainer = ticketDetailContainer;
    this.ticketDetailContent = ticketDetailContent;
    this.ticketDetailsNSV = ticketDetailsNSV;
    this.ticketIcon = ticketIcon;
    this.ticketLocation = ticketLocation;
    this.ticketTitle = ticketTitle;
    this.ticketTypeList = ticketTypeList;
    this.totalPrice = totalPrice;
    this.tvError = tvError;
    this.tvNoDate = tvNoDate;
    this.tvNoTimeSlot = tvNoTimeSlot;
    this.tvOtherDate = tvOtherDate;
    this.tvTypeHeader = tvTypeHeader;
    this.venueName = venueName;
  }

  /**
   * The subclass decides how a new colour set is stored and when the views are refreshed; null is
   * an accepted value.
   */
  public abstract void setColors(@Nullable CustomTheme.Colors colors);

  @Nullable
  public CustomTheme.Colors getColors() {
    return mColors;
  }

  /**
   * Uses the process-wide default DataBindingComponent; with attachToRoot true the inflated tree
   * is added to root, otherwise root only supplies layout parameters and may be null.
   */
  @NonNull
  public static ShopTicketDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Lets a caller supply its own binding component; inflateInternal inflates
   * R.layout.shop_ticket_detail_fragment and returns the binding attached to the new root.
   */
  @Deprecated
  @NonNull
  public static ShopTicketDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ShopTicketDetailFragmentBinding>inflateInternal(inflater, R.layout.shop_ticket_detail_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the new root is neither attached anywhere nor given layout
   * parameters by a container.
   */
  @NonNull
  public static ShopTicketDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShopTicketDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag reproduce the parentless form above, differing only in
    // the component passed.
    return ViewDataBinding.<ShopTicketDetailFragmentBinding>inflateInternal(inflater, R.layout.shop_ticket_detail_fragment, null, false, component);
  }

  /**
   * Wraps a view tree that already exists instead of inflating a new one; the view is expected to
   * be the root of a tree inflated from shop_ticket_detail_fragment.
   */
  public static ShopTicketDetailFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ShopTicketDetailFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime returning the binding class registered for this layout id.
    return (ShopTicketDetailFragmentBinding)bind(component, view, R.layout.shop_ticket_detail_fragment);
  }
}
