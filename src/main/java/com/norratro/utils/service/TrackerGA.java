package com.norratro.utils.service;

import android.content.Context;

import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.apps.analytics.Item;
import com.google.android.apps.analytics.Transaction;

/**
 * Tracker backed by the Google Analytics library. Attributes are held in a PendingTrackerBatch and
 * applied while each event or page view is built.
 */
final class TrackerGA implements noProguardInterface, Tracker
{
	private static final String TrackingUA	= "";
	private static final String PAGE_EVENT_PREFIX	= "page/";
	private static final String GLOBAL_EVENT_PREFIX	= "/v2/global/";
	
	private String 					mSessionKey = TrackingUA;
	private Context					mContext = null;
	private boolean					mIsValid = false;
	private String					mRootTag = null;
	private String					mPageName = null;		
	/**
	 * The batch is created once and cleared after each send, not rebuilt per event.
	 */
	private PendingTrackerBatch		mAttr = new PendingTrackerBatch(this);
	
	//--------------------------------------------------------------------------------
	private void _setAttribute(boolean globalAttribute, int id, String key, String value)
	{
		try
		{
			if (mIsValid)
			{
				Logger.logDebug("setAttribute(" + globalAttribute + "," + id + "," + key + "," + value + ")");
				
				mAttr.setSlot(globalAttribute, id, key, value);
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}
	
	//--------------------------------------------------------------------------------
	private void _trackEvent(String eventName, String value)
	{
		try
		{
			if (mIsValid)
			{
				Logger.logDebug("trackEvent(" + eventName + "," + value + ")");
				
				GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
				// Pending attributes have to be applied to the tracker before the event is sent,
				// then cleared afterwards. The trailing "/" in the event name is passed only to
				// the batch.
				mAttr.startTracking("/v2/" + mRootTag, eventName + "/", this, tracker);
				// The category is "/v2/" plus the root tag, the action is the event name, and the
				// label is the value, which may be null. The final argument is always 0.
				tracker.trackEvent("/v2/" + mRootTag, eventName, value, 0);
				mAttr.clear();
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}

	//--------------------------------------------------------------------------------
	private void setupSession()
	{
		try
		{
			Logger.logDebug("setupSession() Key=" + mSessionKey);
			
			// A valid session is stopped first, which flushes it and resets mIsValid, so the check
			// below can start it again with the new key.
			if (mIsValid)
			{
				stopSession();
			}
			
			// The session starts only with a context, a root tag and a non-empty key. Until then
			// all tracking calls do nothing.
			if (mIsValid == false && mContext != null && mRootTag != null && !mSessionKey.equals(""))
			{
				GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
				
				tracker.startNewSession(mSessionKey, mContext);
				tracker.dispatch();
				
				mIsValid = true;
									
				Logger.logDebug(".. setupSession() success");
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
		
		mPageName = null;
	}
	
	/********************************************************************************
	* <p>Specifies that Tracker should immediately dispatch any batched data it may
	* be holding waiting for an opportunity to send.  It is safe to ignore
	* this call as the Tracker will dispatch according to its own policy.
	* However if you do so, the Tracker may store data to a file should the
	* application terminate.
	*/
	@Override
	public void dispatch()
	{
		try
		{
			if (mIsValid)
			{
				Logger.logDebug("dispatch()");
				
				GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
				tracker.dispatch();
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}
	
	/********************************************************************************
	* <p>Set the current value of a numeric attribute to track.  Used with sub sections
	 * to associate values to segments of the content.
	*
	* @param globalAttribute	if true attributes will be applied globally instead of the current subsection
	* @param id				logical index
	* @param key			name of the attribute.
	* 						This name will be used to describe the attribute when data is presented
	* 						beyond the tracker.
	* @param type			The type of values being set such as count, time or currency
	* @param value			The numeric value to be stored as the attribute
	* @see TrackUnit
	 */
	@Override
	public void setAttributeInt(boolean globalAttribute,
			int id,
			String key,
			TrackUnit type,
			int value)
	{
		_setAttribute(globalAttribute, id, key, type.format(value));
	}

	/********************************************************************************
	 * <p>Set the current value of an attribute to track.  Used with sub sections
	 * to associate values to segments of the content.
	 *  
	 * @param id				logical index. Can be used by the tracker for optimizing internal schema.
	 * @param globalAttribute	if true attributes will be applied globally instead of the current subsection
	 * @param key				name of the attribute.
	 * 							This name will be used to describe the attribute when data is presented
	 * 							beyond the tracker.
	 * @param value				value to be stored as the attribute
	 */
	@Override
	public void setAttributeString(boolean globalAttribute,
			int id,
			String key,
			String value)
	{
		_setAttribute(globalAttribute, id, key, value);
	}

	/********************************************************************************
	* <p>Provides a reference to current context.  The context is much more than an application
	 * reference, it includes a window so beware not to leak a reference to a deprecated context
	 * after application termination.
	 * 
	 * <p><p><div style="margin-top: 3px;">
	 * Note that this method MUST be called before any other tracking methods.
	 * </div><br><br>
	*
	* @param context	Context to be stored in tracker
	 */
	@Override
	public void setContext(Context context)
	{
		if (mIsValid == false)
		{
			mContext = context;
			
			setupSession();
		}
	}
	
	/********************************************************************************
	* <p>Used to set keys for each tracker.  This will be different for each implementation
	 * 
	* @param key	Primary key for this tracker
	* @param secondaryKey Optional secondary key for use to enable secondary security. May be ignored by the tracker implementation
	 */
	public void setKey(String key, String secondaryKey)
	{
		// The secondary key is ignored. Only a change in the primary key restarts the session.
		if (mIsValid == false || !mSessionKey.equals(key))
		{
		    mSessionKey = key;
		
		    setupSession();
		}
	}
	
	/********************************************************************************
	* <p>Provide root tag dynamically.
    * <div style="margin-top:5px">This sets the root tag that should be used to prepend all events. 
    * It is possible to change the tag dynamically or by category to allow parsing levels or features.</div> 
    *
	* @param rootTag	String to be prepended to all events and page views. e.g. "l1-lapras/novice"  
	 */
	@Override
	public void setRootTag(String rootTag)
	{
		// The short-circuit keeps a null mRootTag from being dereferenced before the session is
		// valid.
		if (mIsValid == false || !mRootTag.equals(rootTag))
		{
		    mRootTag = rootTag;
		    
		    // Once valid, a new root tag only changes the prefix of later events and does not
		    // restart the session.
		    if (mIsValid == false)
		    {
		    	setupSession();
		    }
		}
	}
	
	/********************************************************************************
	* <p>Stops and cleans up any session specific variables associated with the tracker.
	 * This is particularly relevant when pausing the application by backing out.
	 * <p>Most trackers have little to do at the end of the session but others require a clean up step.
	* As a convenience, most trackers will dispatch when the session is stopped due to the
	* reasonable release of control that an application terminate represents.
	 */
	@Override
	public void stopSession()
	{
		try
		{
			if (mIsValid)
			{
				Logger.logDebug("stopSession()");
				
				GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
				// The tracker dispatches before it is stopped, so queued hits are flushed first.
				tracker.dispatch();
				tracker.stopSession();
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
		
		// The session is marked invalid even if stopping threw. This means setContext will accept
		// a new context afterwards.
		mIsValid = false;
		mPageName = null;
	}

	/********************************************************************************
	* <p>Trigger the tracking of an event with no associated value or attribute.  Tracking events
	* increments counts and fields calculated from counts such as CTR.
	* <br><br><h3>Tip:  Naming Your Events</h3>
	 * <br><br><div class="alert alert-info"">
	 * Events can be unstructured single level names like "button_a".
	 * <br>But you can add structure and meaning to your tracking 
	 * if you follow a few rules to create levels. Specify the
	 * levels using slashes e.g. /log/controller/button_a/ but make sure you don't have any
	 * empty levels (i.e. don't put two slashes together with no label).  Now when cross multiplying on button
	 * press over time you can see the trends by section.  If there is an event command button_a under /log/controller, you can
	 * then completely remove that controller by moving down one level. This will allow you to 
	 * build up dashboards that let you zoom in or out to aggregate or find changes.
	 * </div>
	 * <p>Events are typically unstructured and independent in meaning.  Sequences can be reconstructed using analysis thus
	 * using the event tracker for tracking contexts where they apply is required.
	*
	* @param eventName		name of the recognized event
	 */
	@Override
	public void trackEvent(String eventName)
	{
		_trackEvent(eventName, null);
	}

	/********************************************************************************
	* Trigger the tracking of an event along with an associated value.  Tracking events
	* increments counts and fields calculated from counts such as CTR.
	*
	* @param eventName		name of the recognized event
	* @param type				The type of value being reported such as count, time or currency
	* @param value		Numeric value being attributed to the event such as time spent or money
	* @see TrackUnit
	 */
	public void trackEventWithInt(String eventName, TrackUnit type, int value)
	{
		_trackEvent(eventName, type.format(value));
	}

	 /********************************************************************************
	 * Trigger the tracking of an event with an associated string value.
	 *
	 * @param eventName Name of the event
	 * @param value String value being attributed to the event
	 */
	@Override
	public void trackEventWithString(String eventName, String value)
	{
		_trackEvent(eventName, value);
	}

	/********************************************************************************
	* <p>Send a screen or page view event to the tracker.  This will cause various
	* values to be computed as well as session calculations of path through site.
	* 
	* The event tracking method can suffer from the extreme proliferation of events making
	* any particular path hard to compute.
	*/
	@Override
	public void trackPageView(String screenName)
	{
		try
		{
			if (mIsValid)
			{
				Logger.logDebug("trackPageView(" + screenName + ") src=" + mPageName);
				
				GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
				mAttr.startTracking("/v2/" + mRootTag, PAGE_EVENT_PREFIX + screenName + "/", this, tracker);
				// The page path is "/v2/" plus the root tag plus "/" plus the screen name. For
				// example, root "l1" and screen "menu" give "/v2/l1/menu".
				tracker.trackPageView("/v2/" + mRootTag + "/" + screenName);
				mAttr.clear();
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
		
		mPageName = screenName;
	}

	/********************************************************************************
	* <p>Enhancement to an existing track* method to indicate that coins are being purchased.
	* coins can be used in place of regular currency or redeemed for virtual goods.
	* 
	* @param type	Type of transaction such as "earn" or "buy"
	* @param amount	Number representing how many units are being purchased
	* @param description	Optional description of the transaction
	* @see #trackEvent
	 */
	@Override
	public void trackPurchaseCoin(String type, int amount, String description)
	{
		_trackEvent("purchase_coin", Integer.toString(amount));
	}

	/********************************************************************************
	* <p>Enhancement to an existing track* method to indicate that a virtual good is being purchased.
	* The purchase is sent as a transaction with one item, then tracked as an event.
	* 
	* @param type			Type of transaction such as "earn" or "buy"
	* @param itemName		Name of the virtual good
	* @param amount			Numeric value representing the amount spent
	* @param description	Optional description of the transaction
	* @see #trackEvent
	 */
	@Override
	public void trackPurchaseItem(String type, String itemName, int amount, String description)
	{
		try
		{
			if (mIsValid)
			{
				Logger.logDebug("trackPurchaseItem(" + type + "," + itemName + "," + amount + "," + description + ")");
				
				GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
				// A null type falls back to "unknown", so the null check further down always
				// passes.
				String category = (type == null) ? "unknown" : type;

				// The description is used as the transaction id, and the amount is the transaction
				// total.
				Transaction.Builder trans = new Transaction.Builder(description, amount);
				trans.setStoreName("/v2/" + mRootTag);
				tracker.addTransaction(trans.build());
				
				// The item is recorded with a quantity of one, at the full amount.
				Item.Builder item = new Item.Builder(description, itemName, amount, 1L);
				
				if (category != null)
				{
					item.setItemCategory(category);
				}
				tracker.addItem(item.build());
				
				mAttr.startTracking(null, null, this, tracker);
								
				// The transaction and item are sent together, after the pending attributes have
				// been applied.
				tracker.trackTransactions();
				
				mAttr.clear();
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
		
		// This runs after the transaction block even when the session is not valid, but
		// _trackEvent does its own validity check.
		_trackEvent("purchase_item", Integer.toString(amount));
	}
}
