package com.norratro.utils.service;

import android.content.Context;

import com.norratro.utils.android.Logger;
import com.norratro.utils.noProguardInterface;

import org.json.JSONObject;

/**
 * Tracker that forwards events to the Apsalar SDK. Nothing is sent until setContext, setRootTag
 * and setKey have all supplied usable values and setupSession has marked the session valid.
 */
final class TrackerApsalar implements noProguardInterface, Tracker
{
	private static final String TrackingKey	= "";
	private static final String TrackingSecret = "";
	
	private static final String ATTR_REVENUE_COIN = "coin";
	private static final String ATTR_REVENUE_ITEM = "item";
	private static final String ATTR_VALUE = "value";
	private static final String PAGE_QUIT = "quit";
	private static final String PAGE_EVENT_PREFIX	= "page/";
	private static final String GLOBAL_EVENT_PREFIX	= "global.";
	
	/**
	 * The session key and secret start empty, so setupSession refuses to start until setKey
	 * provides non-empty values.
	 */
	private String mSessionKey = TrackingKey;
	private String mSessionSecret = TrackingSecret;
	private Context			mContext = null;
	private boolean			mIsValid = false;
	private String			mRootTag = null;
	private String			mPageName = null;
	private JSONObject		mAttr = null;
		
	//--------------------------------------------------------------------------------
	private void _setAttribute(boolean globalAttribute, int id, String key, String value)
	{
		try
		{
			// Attributes are only collected while an event is being built, because mAttr is
			// non-null only inside _trackEvent. A call at any other time reaches put on a null map
			// and is swallowed by the catch below.
			if (mIsValid)
			{
				Logger.logDebug("setAttribute(" + globalAttribute + "," + id + "," + key + "," + value + ")");
				
				if (!globalAttribute)
				{
					// Non-global attributes get a "user/" prefix so they stay apart from global
					// ones under the same key.
					key = "user/" + key;
				}
				
				mAttr.put(key, value);
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
	}
	
	//--------------------------------------------------------------------------------
	private void _trackEvent(String eventName, String key, String value)
	{
		try
		{
			if (mIsValid)
			{
				Logger.logDebug("trackEvent(" + eventName + "," + key + "," + value + ")");
				
				// A fresh map for each event means attributes never carry over from one event to
				// the next.
				mAttr = new JSONObject();
				
				if (key != null && value != null)
				{
					mAttr.put(key,  value);	
				}
								
				// The registry pushes its current attributes back through the setAttribute
				// methods, so it must run after mAttr exists and before the event is sent.
				AttributeRegistry.applyToTracker(this);
				
				// The event name is qualified by the root tag. For example, root tag "l1/novice"
				// and event "page/menu" give "l1/novice/page/menu".
				com.apsalar.sdk.c.a(mRootTag + "/" + eventName, mAttr);
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
		
		// This runs even after an exception, so stray attribute calls between events are dropped.
		mAttr = null;
	}
	
	//--------------------------------------------------------------------------------
	private void setupSession()
	{
		try
		{
			Logger.logDebug("setupSession() Key=" + mSessionKey);
			
			// The first successful setup needs all four values. Until then every call is a no-op,
			// and a later setter retries.
			if (mIsValid == false)
			{
				if (mContext != null && mRootTag != null && !mSessionKey.equals("") && !mSessionSecret.equals(""))
				{	
					com.apsalar.sdk.c.a(mRootTag, mRootTag);
					com.apsalar.sdk.c.a(mContext, mSessionKey, mSessionSecret);
					
					mIsValid = true;
										
					Logger.logDebug(".. setupSession() success");
				}				
			}
			else
			{
				// Once valid, a changed root tag or key re-registers with the SDK through the
				// second entry point instead of starting a new session.
				com.apsalar.sdk.c.a(mRootTag, mRootTag);
				com.apsalar.sdk.c.b(mContext, mSessionKey, mSessionSecret);
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
		
		// Clearing the page name keeps stopSession from sending a "quit" page view for a page from
		// an earlier session.
		mPageName = null;
	}
	
	/********************************************************************************
	* <p>Specifies that Tracker should immediately dispatch any batched dada it may
	* be holding waiting for an opportunity to send.  It is safe to ignore
	* this call as the Tracker will dispatch according to its own policy.
	* However if you do so, the Tracker may store data to a file shoudl the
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
	* @param id				logical index, can be used by tracker to optimize internal data structures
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
	* <p>Set the current value of a string attribute to track.  Used with sub sections
	 * to associate values to segments of the content.
	*
	* @param globalAttribute	if true attributes will be applied globally instead of the current subsection
	* @param id				logical index
	* @param key			name of the attribute.
	* 						This name will be used to describe the attribute when data is presented
	* 						beyond the tracker.
	 * @param value String value to be stored as an attribute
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
	 * <p><p><div class="alert alert-error" style="margin-top: 3px;">
	 * Note that this method MUST be called before any other tracking methods.
	 * </div><br><br>
	*
	* @param context	Context to be stored in tracker
	 */
	@Override
	public void setContext(Context context)
	{
		// The context can only be replaced before the session becomes valid. Later calls are
		// ignored.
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
	* @param secret	Secondary key if required by tracker
	 */
	public void setKey(String key, String secret)
	{
		// Setup reruns when the key or secret differs, or while the session is still not valid. A
		// null key fails later in setupSession's equals check and is caught there.
		if (mIsValid == false || !mSessionKey.equals(key) || !mSessionSecret.equals(secret))
		{
		    mSessionKey = key;
			mSessionSecret = secret;
		    setupSession();
		}
	}
	
	/********************************************************************************
	* <p>Provide root tag dynamically.
    * <br><br><div class="alert alert-block alert-error" style="margin-top:5px">This sets the root tag that should be used to prepend all events. 
    * It is possible to change the tag dynamically or by category to allow parsing levels or features.</div> 
    *
	* @param rootTag	String to be prepended to all events and page views. e.g. "l1-lapras/novice"  
	 */
	@Override
	public void setRootTag(String rootTag)
	{
		// If the session is valid, mRootTag is already non-null. While it is not valid, the check
		// short-circuits, so a null mRootTag is never dereferenced.
		if (mIsValid == false || !mRootTag.equals(rootTag))
		{
		    mRootTag = rootTag;
		    
		    setupSession();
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
				
				// A "quit" page view is sent only if a page has been viewed since setup. The
				// session itself stays valid.
				if (mPageName != null)
				{
					trackPageView(PAGE_QUIT);
				}
			}
		}
		catch (Throwable e) {
			Logger.logException(e);
		}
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
		_trackEvent(eventName, null, null);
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
		_trackEvent(eventName, ATTR_VALUE, type.format(value));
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
		 _trackEvent(eventName, ATTR_VALUE, value);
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
		_trackEvent(PAGE_EVENT_PREFIX + screenName, null, null);
		// The page name is stored even when the tracker is not valid.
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
		// The transaction type and description are not sent. Only the amount goes out, as the coin
		// attribute.
		_trackEvent("purchase_coin", ATTR_REVENUE_COIN, Integer.toString(amount));
	}

	/********************************************************************************
	* <p>Enhancement to an existing track* method to indicate that a virtual good is being purchased.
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
		_trackEvent("purchase_item", ATTR_REVENUE_ITEM, Integer.toString(amount));
	}
}
