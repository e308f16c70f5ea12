/*
 * Supplies one category section of a sectioned RecyclerView of sellable tickets, built on
 * StatelessSection. updateItems pulls the shared ticket map through the owning
 * TicketListingFragment's option filter for this section's ID, sorts it by the sort and list
 * options in the user's local preferences, then applies the fragment's search query; getItem and
 * getContentItemsTotal read only that last list. When seasonal dates are enabled, the header is
 * collapsed to zero height if its listed tickets are all ordinary ones (not reservation,
 * third-party or pass type 2 or 3) and none of them is in its date range today. Each item
 * ViewHolder binds the view set for the matrix or tile layout chosen at construction, collapses
 * rows that are unlisted, deleted or out of season, and shows a price picked from the ticket's
 * type details.
 */
package com.pos.mpos.shop.ticketlisting;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.Distributor;
import com.pos.mpos.database.firebase.MyFireBaseStorage;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.translation.TranslationManager;
import com.pos.mpos.utils.FontManager;
import com.pos.mpos.utils.LocaleUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/*
 * Content items of this section are of type Ticket.
 */
class TicketSection extends StatelessSection {
	private static final String TAG = "TicketSection";
	
	private String title;
	/**
	 * Never reassigned in this class, so getContentItemsTotal always reports the full
	 * query-filtered count.
	 */
	private boolean expanded = true;
	private long sectionID;
	private TicketListingFragment ticketListingFragment;

	/**
	 * Header visibility is decided from this pre-query list, so a search that matches nothing
	 * doesn't change the header's seasonal decision.
	 */
	private ArrayList<Ticket> filteredItems_options = new ArrayList<>(); // Used for filtering on options
	private ArrayList<Ticket> filteredItems_options_query = new ArrayList<>(); // Used for filtering on query, used by adapter
	/**
	 * One of the Distributor ticket style constants; it picks both the item layout in the
	 * constructor and which view set each ViewHolder looks up and fills.
	 */
	private int ticketStyle;


	/**
	 * Matrix style gets the matrix layout and any other value the tile layout, fixed for the
	 * section's life. updateItems runs immediately and calls notifyDataSetChanged on the
	 * fragment's adapter and reads its searchManager, so both must already be set when a section
	 * is built.
	 */
	public TicketSection(String title, long sectionID,int ticketStyle,TicketListingFragment ticketListingFragment) {
		super(new SectionParameters.Builder(ticketStyle == Distributor.PosPointSettings.GeneralSettings.TICKET_STYLE_MATRIX? R.layout.shop_single_ticket_style_matrix : R.layout.shop_single_ticket_style_tile)
				.headerResourceId(R.layout.section_header)
				.build());
		this.ticketStyle = ticketStyle;
		this.sectionID = sectionID;
		this.title = title;
		this.ticketListingFragment = ticketListingFragment;
		updateItems();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	//region LOADING AND SORTING

	// Checks whether the ticket's pass type is barcode or QR code
	public boolean checkPurchasedBarcodeOrQrCode(Ticket ticket){
		// True exactly when pass type is 2 or 3. getDetails() must be non-null; the header loop
		// ensures this by testing it first in the same condition.
		return ticket.getDetails().getPass_type() != 1L && (ticket.getDetails().getPass_type() == 2L || ticket.getDetails().getPass_type() == 3L);
	}


	/**
	 * Reports whether any of the ticket's type details is available today: today must fall in that
	 * type's start/end range, converted from GMT date strings to local ones, and the type's day
	 * must be 0 or equal Calendar.DAY_OF_WEEK. Types missing either date are skipped, null details
	 * give false, and the first matching type returns true. Example: a type with day 3 matches
	 * only on a Tuesday, since Calendar counts Sunday as 1.
	 */
	private boolean checkWeatherInDateRange(Date today, Ticket ticket) {

		Calendar calendar = Calendar.getInstance();
		// The weekday below is read from this calendar, so it is taken in the distributor's time
		// zone rather than the device's.
		calendar.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
		calendar.setTime(today);
		boolean availableFound=false;
		if(ticket.getDetails()==null || ticket.getDetails().getTicket_type_details() == null){
			return availableFound;
		}

		for(int i=0; i< ticket.getDetails().getTicket_type_details().size(); i++){
			String startDate=ticket.getDetails().getTicket_type_details().get(i).getStart_date();
			String endDate=ticket.getDetails().getTicket_type_details().get(i).getEnd_date();
			if(startDate == null || startDate.isEmpty() || endDate == null || endDate.isEmpty()){
				continue;
			}
 		if((LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(startDate, false),LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(endDate, false), LocaleUtil.setTimeToO(calendar.getTime()), ticket.getDetails().getTicket_type_details().get(i).getDay()))
							&& (ticket.getDetails().getTicket_type_details().get(i).getDay() == 0
							|| calendar.get(Calendar.DAY_OF_WEEK) == ticket.getDetails().getTicket_type_details().get(i).getDay())){
				return true;

			}

		}

		return false;
	}
	/**
	 * Same test for a single type entry, used when choosing which type's price to show; a null
	 * entry or a missing start or end date yields false.
	 */
	public static boolean checkWeatherInDateRange(Date today, Ticket.Details.TicketTypeDetails ticket) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(LocaleUtil.getDistributorDefaultTimeZone());
		calendar.setTime(today);
		boolean availableFound=false;
		if(ticket == null){
			return availableFound;
		}

			String startDate=ticket.getStart_date();
			String endDate=ticket.getEnd_date();
			if(startDate == null || startDate.isEmpty() || endDate == null || endDate.isEmpty()){
				return availableFound;
			}
			if((LocaleUtil.dateIsInBetweenRange(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(startDate, false),LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(endDate, false), LocaleUtil.setTimeToO(calendar.getTime()), ticket.getDay()))
							&& (ticket.getDay() == 0
							|| calendar.get(Calendar.DAY_OF_WEEK) == ticket.getDay())){
				return true;

			}


		return false;
	}
	public long getSectionID() {
		return sectionID;
	}

	// Returns the list sorted by the sort and list options from the local preferences
	private ArrayList<Ticket> getSortedMap(ArrayList<Ticket> originalMap) {
		// Both stay 0 when there is no user or no local preference set; 0 matches no menu id, so
		// the comparator's fall-through return is used for every pair.
		final long sortOption;
		final long listOption;

		if(UserManager.getUser() == null || UserManager.getUser().getUserPreferences() == null || UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) == null){
			sortOption = 0;
			listOption = 0;
		} else {
			SharedPreferences localPrefs = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
		     boolean isOnlyReservable = localPrefs.getBoolean(ticketListingFragment.getString(R.string.pref_key_filter_by_reservation), false);
			// The stored values are menu item resource ids, compared below against R.id constants.
			sortOption = localPrefs.getLong(ticketListingFragment.getString(R.string.pref_key_ui_sort_option), 0);
			listOption = localPrefs.getLong(ticketListingFragment.getString(R.string.pref_key_ui_list_option), 0);
		}

		try{
			// SORT BASED OF SELECTED VALUE
			Collections.sort(originalMap, new Comparator<Ticket>() {
				@Override
				public int compare(Ticket a, Ticket b) {
					if(a != null){
						if(sortOption == R.id.item_sort_option_alphabetical)
							return TranslationManager.getDefaultTicketKeyTranslation(a.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, a.getDetails().getTitle()).compareTo(TranslationManager.getDefaultTicketKeyTranslation(b.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, b.getDetails().getTitle()));
						else if(sortOption == R.id.item_sort_option_popular){
							if(listOption == R.id.item_list_per_day)
								return Long.compare(b.getPer_day_sold_count(),a.getPer_day_sold_count());
							if(listOption == R.id.item_list_upfront)
								return Long.compare(b.getTicket_sold_count(),a.getTicket_sold_count());
						}


					}
					return 1;
				}

			});
		}catch (NullPointerException nullPointerException){
			nullPointerException.printStackTrace();
		}

		return originalMap;
	}

	/**
	 * Rebuilds the section in the fixed order option filter, sort, query filter, since each step
	 * reads the previous step's list. Visibility follows the query-filtered count, so a section
	 * whose search matches nothing is hidden; the whole adapter is then refreshed, not only this
	 * section.
	 */
	void updateItems() {
		filteredItems_options = sortOnOptions(filterOnOptions());
		filterOnQuery();

		if (getContentItemsTotal() > 0) setVisible(true);
		else setVisible(false);
		ticketListingFragment.adapter.notifyDataSetChanged();
	}

	// LOAD ONLY THE SECTION TICKETS IN FILTERED ITEMS OPTIONS
	private ArrayList<Ticket> filterOnOptions() {
		// LOAD tickets by section id
		return new ArrayList<>(ticketListingFragment.filterByOptions(TicketManager.getTicketMap(), getSectionID()).values());
	}

	//  SORTING THE ITEMS
	private ArrayList<Ticket> sortOnOptions(ArrayList<Ticket> list) {
		return getSortedMap(list);
	}

	// FILTERING ONLY THE TICKETS THAT MATCH QUERY
	void filterOnQuery() {
		// Reads filteredItems_options, so it must run after that list is rebuilt; it can also be
		// called alone to reapply a new search query to the already sorted list.
		filteredItems_options_query = ticketListingFragment.filterOnQuery(
				filteredItems_options,ticketListingFragment.searchManager.getSearchQuery()
		);
	}
	//endregion


	//region SECTION METHODS
	@Override
	public int getContentItemsTotal() {
		return expanded ? filteredItems_options_query.size() : 0;
	}
	//endregion

	//region VIEWHOLDERS

	@Override
	public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
		return new HeaderViewHolder(view);
	}

	@Override
	public RecyclerView.ViewHolder getItemViewHolder(View view) {


		// Defaults to the resource integer and is overridden by the local preference when a user
		// with local preferences exists; the value then sets image height and sold-count
		// visibility in the ViewHolder.
		int ticketSize = view.getContext().getResources().getInteger(R.integer.pref_ticket_size_default);
		if(UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null && UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL) != null){
			SharedPreferences localPrefs = UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
			ticketSize =  localPrefs.getInt(view.getContext().getString(R.string.pref_key_ui_concat_tickets), view.getContext().getResources().getInteger(R.integer.pref_ticket_size_default));
		}
		return new ViewHolder(view, ticketSize,ticketStyle);


	}

	/**
	 * Restores the header's normal wrap height with 32 px top and 10 px bottom margins; setMargins
	 * takes pixels, not dp.
	 */
	public void showView(RelativeLayout rootView) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 32, 0, 10);
		rootView.setLayoutParams(params);
	}

	/**
	 * Hides the header by giving it zero height rather than changing visibility, so the row keeps
	 * its adapter slot but takes no space.
	 */
	private void layoutHide(RelativeLayout rootView){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,0);
		rootView.setLayoutParams(params);
	}
	
	
	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {

		HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

		headerViewHolder.tvTitle.setText(TranslationManager.getDefaultCategoryTitleTranslation(sectionID,TranslationManager.TranslationCategoriesKeys.CATEGORY_NAME,title));

		// With seasonal dates on, the header shows unless every listed ticket is ordinary and none
		// is in range today. Example: a listed reservation ticket plus an out-of-range ordinary
		// ticket gives ticketCount 1, so it shows; the ordinary ticket alone gives hasAny true,
		// hasFoundCurrencyDate false and ticketCount 0, so it is hidden. With the flag off or an
		// empty list, the header's layout params aren't touched.
		if(VenueApp.IS_WITH_SEASONAL_DATES){
			if(filteredItems_options != null && filteredItems_options.size() > 0){
				if(VenueApp.IS_WITH_SEASONAL_DATES) {
					int itemCount;
					itemCount = (filteredItems_options == null) ? 0 : filteredItems_options.size();
					boolean hasFoundCurrencyDate = false,hasAny=false;
					int ticketCount =0;
					for(int i=0;i< filteredItems_options.size();i++){
						Ticket ticket =filteredItems_options.get(i);
						// Unlisted tickets don't affect the decision at all.
						if(ticket.isList() != true){
							continue;
						}
						// Null details, third-party, pass type 2 or 3 and reservation tickets
						// count as exempt; any one of them keeps the header shown.
						if(ticket.getDetails()==null || ticket.getDetails().getThird_party_ticket() == 1 || checkPurchasedBarcodeOrQrCode(ticket) || ticket.getDetails().getIs_reservation() == 1){
							ticketCount++;
							continue;
						}

						if(checkWeatherInDateRange(LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false)),ticket)){
							// Once an exempt ticket and an in-range ticket have both been seen the
							// outcome can't change, so the loop stops early.
							if(ticketCount >= 1) {
								hasAny = true;
								hasFoundCurrencyDate = true;
								break;
							}
							hasFoundCurrencyDate=true;
						}
						// Reached for every listed non-exempt ticket, whether in range or not.
						hasAny=true;
					}
					if(hasFoundCurrencyDate== false && hasAny == true && ticketCount <= 0){
						layoutHide(headerViewHolder.rootView);
						return;
					}
				}
				showView(headerViewHolder.rootView);
			}
		}
		return;
	}

	@Override
	public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

		// position is relative to this section's items and indexes the query-filtered list. An
		// out-of-range index is logged to Crashlytics instead of crashing the bind; this includes
		// the get(0) inside populateRow when a ticket has an empty type list.
		try{
			((TicketSection.ViewHolder) holder).populateRow(this.getItem(position));
		}catch (IndexOutOfBoundsException indexOutOfBoundsException){
			Crashlytics.log(Log.ERROR, "Not loaded", "TicketDetails or Availabilities still loading");
		}

	}

	/**
	 * Binds one ticket row. Besides imageView and parentCardView, only the fields for its
	 * ticketStyle are looked up, and the other style's fields stay null.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		/**
		 * Set by populateRow; onClick opens the detail for whichever ticket was bound last.
		 */
		Ticket ticket;

		private ImageView imageView;
		private TextView price, ticketNewPrice,
				ticketCount, ticketIcon;
		private LinearLayout llTicketSoldCount;
		private TextView ticketTitle, tvVenueName,tvOldPrice,tvPrice,tvTicketTitle,tvSuplierName;

		private float startX,startY;
		CardView parentCardView;

		/**
		 * i counts this holder's bindings for the Count log line.
		 */
		private int i = 0,ticketSize,startAmount = 0,ticketStyle, CLICK_ACTION_THRESHOLD;


		/**
		 * Restores the card's full width and wrap height with 24 px side and 22 px top margins.
		 */
		public void showView(CardView rootView) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(24, 22, 24, 0);
			rootView.setLayoutParams(params);
		}

		/**
		 * Collapses the card to zero height, which is how filtered-out rows stay in the list but
		 * take no space.
		 */
		private void layoutHide(CardView cardView){
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,0);
			cardView.setLayoutParams(params);
		}
		public ViewHolder(View itemView, int ticketSize,int ticketStyle){
			super(itemView);

			this.ticketSize = ticketSize;
			this.ticketStyle = ticketStyle;

			// Touch slop scaled for this device's density, used by isAClick as the largest
			// movement still counted as a tap.
			CLICK_ACTION_THRESHOLD = ViewConfiguration.get(itemView.getContext()).getScaledTouchSlop();

			this.imageView = itemView.findViewById(R.id.ticketImage);
			this.parentCardView = itemView.findViewById(R.id.parentCardView);

			// Sizes 0 and 1 use the small image height and hide the sold count, while 2 and 3 use
			// the default height and show it; any other size keeps the inflated height and
			// visibility.
			if(ticketStyle == Distributor.PosPointSettings.GeneralSettings.TICKET_STYLE_MATRIX){
				this.llTicketSoldCount = itemView.findViewById(R.id.llTicketSoldCount);
				this.ticketTitle = itemView.findViewById(R.id.ticketTitle);
			  this.tvVenueName = itemView.findViewById(R.id.tvVenueName);
				this.price = itemView.findViewById(R.id.ticketPrice);
				this.ticketNewPrice = itemView.findViewById(R.id.ticketNewPrice);

				ticketCount = itemView.findViewById(R.id.ticketCount);
				ticketIcon = itemView.findViewById(R.id.ticketIcon);

				ticketIcon.setTypeface(FontManager.getTypeface(itemView.getContext(), "fonts/fontawesome-webfont.ttf"));
				itemView.setOnClickListener(this);

				ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
				switch (ticketSize){
					case 0:
					case 1:
						params.height = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ticket_image_height_small);
						llTicketSoldCount.setVisibility(View.GONE);
						break;
					case 2:
					case 3:
						params.height = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.ticket_image_height_default);
						llTicketSoldCount.setVisibility(View.VISIBLE);
						break;
				}
				this.imageView.setLayoutParams(params);


			}else{

				// Tile layout binds only the supplier, title and price views, so populateRow must
				// take the branch for the same ticketStyle to avoid null views.
				this.tvSuplierName = itemView.findViewById(R.id.tvSuplierName);
				this.tvTicketTitle = itemView.findViewById(R.id.tvTicketTitle);
				this.tvOldPrice = itemView.findViewById(R.id.tvOldPrice);
				this.tvPrice = itemView.findViewById(R.id.tvPrice);
					itemView.setOnClickListener(this);
				return;
			}
		}

		/**
		 * True when movement on both axes is within the touch slop; with slop 8, a move of 5 px
		 * across and 9 px down is not a click.
		 */
		private boolean isAClick(float startX, float endX, float startY, float endY){
			float differenceX = Math.abs(startX - endX);
			float differenceY = Math.abs(startY - endY);
			if (differenceX > CLICK_ACTION_THRESHOLD || differenceY > CLICK_ACTION_THRESHOLD ){
				return false;
			}
			return true;
		}
		


		/**
		 * The view's context must be a SellTicketActivity, or the cast throws; the detail screen
		 * is opened by the bound ticket's ID.
		 */
		@Override
		public void onClick(View view) {
			((SellTicketActivity) view.getContext()).openTicketDetail(ticket.getTicket_id());

			if(startAmount > 1){
				Toast.makeText(view.getContext(), "Amount of tickets: "+startAmount, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Binds in three steps: decide card visibility, load the image, then fill text for the
		 * current style. A NullPointerException anywhere, such as from missing details or type
		 * list, is caught and logged with the ticket, leaving the row partly bound.
		 */
		public void populateRow(Object object) {
			try {
				Ticket ticket = (Ticket) object;
				this.ticket = ticket;

				// With seasonal dates on, non-reservation tickets must also be in range today.
				// Reservations and the flag-off case fall to the plain listed-and-not-deleted
				// test. getDetails() is dereferenced here before any null check, so null details
				// end in the catch block.
				if(VenueApp.IS_WITH_SEASONAL_DATES && ticket.getDetails().getIs_reservation() != 1 ){
				Date today = LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false));
				if(ticket.isList() == true && checkWeatherInDateRange(today,ticket)){//START IF FOR CHECK `isList`
					if(ticket.getDetails() != null && ticket.getDetails().getDeleted() == 1){
						layoutHide(parentCardView);
					}else{
						showView(parentCardView);
					}
				}else{
					layoutHide(parentCardView);
				}
				}else if(ticket.isList() == true){
					if(ticket.getDetails() != null && ticket.getDetails().getDeleted() == 1){
						layoutHide(parentCardView);
					}else{
						showView(parentCardView);
					}
				}
				else{
					layoutHide(parentCardView);
				}

				// Loads the ticket's image reference with index 0, passing logo_default as the
				// default drawable.
				MyFireBaseStorage.ImageViewHandler.loadImageIntoImageView(imageView.getContext(), imageView,
						MyFireBaseStorage.ImageViewHandler.getTicketRef(ticket.getTicket_id(), 0L),
						R.drawable.logo_default, true);

				if(ticketStyle == Distributor.PosPointSettings.GeneralSettings.TICKET_STYLE_MATRIX){
					// The sold count is filled only for the sizes whose sold-count row the
					// constructor made visible.
					if(ticketSize == 2 || ticketSize == 3){
						this.ticketCount.setText(String.valueOf(ticket.getTicket_sold_count()));
					}

					if(ticket.getDetails() != null){
						Ticket.Details ticketDetails = ticket.getDetails();
						this.ticketTitle.setText("#"+ticket.getDetails().getTicket_id() + " \n" + TranslationManager.getDefaultTicketKeyTranslation(ticketDetails.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle()));
						this.tvVenueName.setText(ticketDetails.getVenue_name());
						// The shown type is chosen in three passes, each able to override the
						// last: the highest price_after_discount overall; then, with seasonal
						// dates on, the highest among types in range today; then the first type
						// with display_price 1. Example: prices 10, 25, 15, the 25 type out of
						// season and no display_price flag: pass one picks index 1, pass two index
						// 2, so 15 is shown.
						int highestIndexLabel = 0;
						double highestPriceLabel = -1;

						for(int i=0; i<ticketDetails.getTicket_type_details().size(); i++){
							if(highestPriceLabel < ticketDetails.getTicket_type_details().get(i).getPrice_after_discount()){
								highestPriceLabel = ticketDetails.getTicket_type_details().get(i).getPrice_after_discount();
								highestIndexLabel = i;
							}
						}
						if(VenueApp.IS_WITH_SEASONAL_DATES) {
							int highestSeasonalIndex = 0;
							double highestSeasonalDatePrice = -1;
							for (int ii = 0; ii < ticketDetails.getTicket_type_details().size(); ii++) {
								if (!checkWeatherInDateRange(LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false)), ticketDetails.getTicket_type_details().get(ii))) {
									continue;
								}
								if (highestSeasonalDatePrice < ticketDetails.getTicket_type_details().get(ii).getPrice_after_discount()) {
									highestSeasonalDatePrice = ticketDetails.getTicket_type_details().get(ii).getPrice_after_discount();
									highestSeasonalIndex = ii;
								}
							}
							// Still -1 only when no in-range type priced above -1 was found, so
							// the overall pick then stands.
							if(highestSeasonalDatePrice !=-1){
								highestIndexLabel = highestSeasonalIndex;
							}
						}

						// A type flagged display_price 1 wins regardless of price or season; the
						// first such type is used.
						for(int i=0;i< ticketDetails.getTicket_type_details().size();i++){
							if(ticketDetails.getTicket_type_details().get(i).getDisplay_price() != 1){
								continue;
							}
							highestIndexLabel = i;
							ticketDetails.getTicket_type_details().get(i).getPrice_after_discount();
							break;
						}



						Log.i("Large_number", "" +ticketDetails.getTicket_type_details().get(highestIndexLabel).getTicket_type_label() );

						// With a discount, price holds the struck-through original and
						// ticketNewPrice the discounted one. Otherwise price holds the discounted
						// value and the strike flag is cleared, since a recycled holder may still
						// carry it from an earlier ticket.
						if(ticketDetails.getTicket_type_details().get(highestIndexLabel).getDiscount() > 0){
							this.price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketDetails.getTicket_type_details().get(highestIndexLabel).getPrice())));
							this.price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							this.ticketNewPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketDetails.getTicket_type_details().get(highestIndexLabel).getPrice_after_discount())));
							this.ticketNewPrice.setVisibility(View.VISIBLE);
						} else {
							this.price.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketDetails.getTicket_type_details().get(highestIndexLabel).getPrice_after_discount())));
							this.price.setPaintFlags(price.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
							this.ticketNewPrice.setVisibility(View.GONE);
						}

						Log.i("Count", String.format("Populating ticket #%d", i++));
					}
					// Size 0 never shows the second price, so this undoes the VISIBLE set above;
					// it must stay after the price block.
					if(ticketSize == 0){
						if(View.VISIBLE == this.ticketNewPrice.getVisibility()){
							this.ticketNewPrice.setVisibility(View.GONE);
						}
					}
				}else{
					if(ticket.getDetails() != null){
						Ticket.Details ticketDetails = ticket.getDetails();
						this.tvTicketTitle.setText("#"+ticket.getDetails().getTicket_id() + " \n" + TranslationManager.getDefaultTicketKeyTranslation(ticketDetails.getTicket_id(), TranslationManager.TranslationTicketKeys.TICKET_TITLE, ticket.getDetails().getTitle()));
						this.tvSuplierName.setText(ticketDetails.getVenue_name());
						// Same three-pass type choice as the matrix branch, ending with the first
						// display_price 1 type.
						int highestIndexLabel = 0;
						double highestPriceLabel = -1;

						for(int i=0; i<ticketDetails.getTicket_type_details().size(); i++){
							if(highestPriceLabel < ticketDetails.getTicket_type_details().get(i).getPrice_after_discount()){
								highestPriceLabel = ticketDetails.getTicket_type_details().get(i).getPrice_after_discount();
								highestIndexLabel = i;
							}
						}
						if(VenueApp.IS_WITH_SEASONAL_DATES) {
							int highestSeasonalIndex = 0;
							double highestSeasonalDatePrice = -1;
							for (int ii = 0; ii < ticketDetails.getTicket_type_details().size(); ii++) {
								if (!checkWeatherInDateRange(LocaleUtil.setTimeToO(LocaleUtil.convertGMTOnlyDateFormatToLocalonlyDateFormat(LocaleUtil.getDistributorLocalCurrentDate(), false)), ticketDetails.getTicket_type_details().get(ii))) {
									continue;
								}
								if (highestSeasonalDatePrice < ticketDetails.getTicket_type_details().get(ii).getPrice_after_discount()) {
									highestSeasonalDatePrice = ticketDetails.getTicket_type_details().get(ii).getPrice_after_discount();
									highestSeasonalIndex = ii;
								}
							}

							if(highestSeasonalDatePrice !=-1){
								highestIndexLabel = highestSeasonalIndex;
							}
						}
						for(int i=0;i< ticketDetails.getTicket_type_details().size();i++){
							if(ticketDetails.getTicket_type_details().get(i).getDisplay_price() != 1){
								continue;
							}
							ticketDetails.getTicket_type_details().get(i).getPrice_after_discount();
							highestIndexLabel = i;
							break;
						}
						Log.i("Large_number", ""+ticketDetails.getTicket_type_details().get(highestIndexLabel));
						// Here tvPrice always shows the discounted value, and tvOldPrice carries
						// the struck original, hidden when there is no discount.
						if(ticketDetails.getTicket_type_details().get(highestIndexLabel).getDiscount() > 0){
							this.tvOldPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketDetails.getTicket_type_details().get(highestIndexLabel).getPrice())));
							this.tvOldPrice.setPaintFlags(tvOldPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							this.tvPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketDetails.getTicket_type_details().get(highestIndexLabel).getPrice_after_discount())));
							this.tvOldPrice.setVisibility(View.VISIBLE);
						} else {
							this.tvPrice.setText(LocaleUtil.getFormattedStringForCode(LocaleUtil.convertPriceFormats(ticketDetails.getTicket_type_details().get(highestIndexLabel).getPrice_after_discount())));
							this.tvOldPrice.setVisibility(View.GONE);
						}

						Log.i("Count", String.format("Populating ticket #%d", i++));
					}
				}
			}catch (NullPointerException nullPointerException){
				nullPointerException.printStackTrace();
				Crashlytics.log(Log.ERROR, "DATA MISSING", object.toString());
			}
		}
	}



	/**
	 * Indexes the query-filtered list, the same list getContentItemsTotal counts.
	 */
	public Object getItem(int position){
		return filteredItems_options_query.get(position);
	}

	/**
	 * rootView is the layout whose params showView and layoutHide replace when the header is shown
	 * or collapsed.
	 */
	private class HeaderViewHolder extends RecyclerView.ViewHolder {

		private final RelativeLayout rootView;
		private final TextView tvTitle;

		HeaderViewHolder(View view) {
			super(view);

			rootView = view.findViewById(R.id.rootView);
			tvTitle = view.findViewById(R.id.tvTitle);
		}
	}
	
	private class FailedViewHolder extends RecyclerView.ViewHolder {
		
		private final View rootView;
		
		FailedViewHolder(View view) {
			super(view);
			
			rootView = view.findViewById(R.id.rootView);
		}
	}
	
	
	//endregion
}
