/*
 * Backs up the device calendar provider to an XML file and zips it, and restores calendars and
 * events from that XML back into the provider. backup queries all calendars and events, writes
 * calendars under calendars_wrap, then writes each event under data with nested attendee,
 * reminder, customreminder and customevent sections gathered by the event's _id. restore streams
 * the XML with a pull parser: each calendar item is matched or inserted and its old id mapped to
 * the new one, then each event item is built into one batch whose attendee and reminder inserts
 * back-reference the event insert. The static op list, id map, builders and value lists hold the
 * state passed between parse steps and are shared by every call of restore.
 */
package cn.dradaria.flycow.backup.engine;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Xml;

import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.common.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class BackupCalendarClient {
	/**
	 * Authority passed to applyBatch in restore, so each event's insert and its attendee and
	 * reminder inserts reach the calendar provider as one batch.
	 */
	private static final String AUTHORITY = "com.android.calendar";
	private static final String DATA = "data";
	private static final String ROOT = "root";
	private static final String ACTION = "action";
	/**
	 * Name of the XML file inside sdbi's directory; backup writes it and restore reads it from the
	 * same path.
	 */
	private static final String CALENDAR_XML_FILE_NAME_EX = "calendar.xml";
	private static final String UTF_8 = "utf-8";
	private static final String SPACE = "";
	private static final String TAG = "CalendarUtil";
	/**
	 * Operations for the event being restored: cleared at each event item start, filled with
	 * attendee and reminder inserts as they are read, and given the event insert at index rawIndex
	 * when the item ends.
	 */
	private static final ArrayList<ContentProviderOperation> mAddCalendarOps = new ArrayList<ContentProviderOperation>();
	/**
	 * Maps calendar _id values found in the backup to the _id of the matching or newly inserted
	 * calendar on this device; event calendar_id values are translated through it. This class only
	 * adds entries, so they persist across restore calls.
	 */
	private static final HashMap<Integer, Integer> mCalendarsIdMap = new HashMap<Integer, Integer>();
	/**
	 * Builders for the event insert and for the attendee or reminder item being read; restore
	 * creates them at each item start and nulls them when the event item ends.
	 */
	private static ContentProviderOperation.Builder mRawcpoBuilder = null, mAttendeeBuilder = null,mReminderBuilder=null;
	/**
	 * Custom reminder and custom event rows for the current event; they are inserted after the
	 * batch because they need the real event id, not a back-reference, and are cleared per event
	 * and in restore's finally block.
	 */
	private static List<ContentValues> cvReminderList=new ArrayList<ContentValues>();
	private static List<ContentValues> cvEventList=new ArrayList<ContentValues>();
	private static final String ACCOUNT_NAME="account_name";
	private static final String DISPLAY_NAME="calendar_displayName";

	private static final String KEY_CALENDAR="calendar";
	private static String EVENT_ID="event_id";

	private static final String MINUTES="minutes";
	private static final String METHOD="method";

	private static final String ATTENDEE_NAME = "attendeeName";
	private static final String ATTENDEE_EMAIL = "attendeeEmail";
	private static final String ATTENDEE_RELATIONSHIP = "attendeeRelationship";
	private static final String ATTENDEE_TYPE = "attendeeType";
	private static final String ATTENDEE_STATUS = "attendeeStatus";
	private static final String ATTENDEE_CONTENT_URI = "content://com.android.calendar/attendees";
	private static final String REMINDER_CONTENT_URI = "content://com.android.calendar/reminders";
	private static final String CUSTOM_REMINDER_CONTENT_URI = "content://cn.dradaria.calendar.provider.eventdata/reminder";
	private static final String CUSTOM_EVENT_CONTENT_URI = "content://cn.dradaria.calendar.provider.eventdata/event";

	private static final String EVENTS_URI = "content://com.android.calendar/events";

	private static final String CALENDARS_URI = "content://com.android.calendar/calendars";
	/**
	 * Calendar columns written per calendar item, in this order; restore maps _id and copies most
	 * of the others back, skipping tags it has no branch for, such as _sync_id and
	 * calendar_color_index.
	 */
	private static final String[] CALENDARS_COLUMNS = new String[] { 
        "_id",
        "account_name",
        "account_type",
        "_sync_id",
        "dirty",
        "name",
        "calendar_displayName",
        "calendar_color",
        "calendar_color_index",
        "calendar_access_level",
        "visible",
        "sync_events",
        "ownerAccount",
		"calendar_location",
		"calendar_timezone",
		"canOrganizerRespond",
		"canModifyTimeZone",
		"canPartiallyUpdate",
		"maxReminders",
		"allowedReminders",
		"allowedAvailability",
		"allowedAttendeeTypes",
		"deleted"
	};

	/**
	 * These column names are also the XML tag names of reminder items; event_id is written, but
	 * restore ignores that tag and uses a back-reference instead.
	 */
	private static final  String[] reminderColumns = new String[]{
		EVENT_ID,
		"minutes",
		"method",
	};
	/**
	 * Also the tag names of attendee items; as with reminders, the written event_id is ignored on
	 * restore and replaced by a back-reference.
	 */
	private static final  String[] attendeeColumns = new String[]{
		EVENT_ID,
		"attendeeName",
		"attendeeEmail",
		"attendeeRelationship",
		"attendeeType",
		"attendeeStatus",
	};
	/**
	 * Columns of the custom reminder provider, also used as tag names; restore reads these two
	 * tags by name exactly as spelled here.
	 */
	private static final String customReminderColumns[]={"miniutes","phone_numbers"};
	/**
	 * Custom event columns; restore keeps a tag inside a customevent item only if stringContainsOf
	 * finds its exact name here.
	 */
	private static final String customEventColumns[]={"event_ring_mode","event_ring_tone","sign_color","background_color","long_press_backcolor",
			"long_press_bordercolor","image_path"};

	/**
	 * Event columns written per event item. Restore runs its duplicate check when it reads the
	 * deleted tag, using the title, eventLocation, dtstart, dtend, duration, allDay, accessLevel,
	 * availability and organizer values read so far, so deleted has to stay after all of them in
	 * this array.
	 */
	private static String[] EVENTS_COLUMNS = new String[] {
			"_id" ,
			"_sync_id" ,
			"dirty" ,
			"lastSynced" ,

			"calendar_id" ,
			"title" ,
			"eventLocation" ,
			"description" ,

			"eventColor" ,
			"eventColor_index" ,
			"eventStatus" ,
			"selfAttendeeStatus" ,

			"dtstart" ,
			"dtend" ,
			"eventTimezone" ,
			"duration" ,
			"allDay" ,
			"accessLevel" ,
			"availability" ,
			"hasAlarm" ,
			"hasExtendedProperties" ,

			"rrule",
			"rdate",
			"exrule" ,
			"exdate",
			"original_id",
			"original_sync_id" ,
			"originalInstanceTime",
			"originalAllDay",
			"lastDate",

			"hasAttendeeData",
			"guestsCanModify",
			"guestsCanInviteOthers" ,
			"guestsCanSeeGuests",
			"organizer",

			"deleted",
			"eventEndTimezone",
	} ;

	/**
	 * Writes all calendars and events with their attendees, reminders and custom rows to
	 * calendar.xml in sdbi's directory, then zips that directory to sdbi's zip path. Returns 0 on
	 * success, 1 when the events query has no rows, and -1 when either query returns null or any
	 * step throws; only the 0 path reaches the zip step, because every other outcome returns
	 * inside the try.
	 */
	public static int backup(Context context, SystemDataBackupInfo sdbi) {
		int ret = -1;
		ZLog.i("BackupCalendarWithXML backup start->:" + sdbi);
		Cursor calendarsCursor = null, eventsCursor = null, rawCursor = null;
		FileOutputStream fos = null;
		String toSDPath = sdbi.getToSDPath();
		File dataDir = new File(toSDPath);
		if (!dataDir.exists()) {
			// mkdirs also creates any missing parent directories of the target path.
			dataDir.mkdirs();
		}

		File xmlFile = null;
		try {
			//backup calendar to calendar.xml
			xmlFile = new File(dataDir, CALENDAR_XML_FILE_NAME_EX);
			if (!xmlFile.exists()) {
				xmlFile.createNewFile();
			}

			Uri calendarsUri = Uri.parse(CALENDARS_URI);
			calendarsCursor = context.getContentResolver().query(calendarsUri, CALENDARS_COLUMNS, null, null, "_id");

			Uri eventsUri = Uri.parse(EVENTS_URI);
			eventsCursor = context.getContentResolver().query(eventsUri, EVENTS_COLUMNS, null, null, "_id");

			if(eventsCursor == null || calendarsCursor == null){
				ZLog.i(TAG,"eventsCursor == null || calendarsCursor == null");
				ret = -1;
				return ret;
			}
			int eventsRowCount = eventsCursor.getCount();
			// An empty event list returns 1 before the serializer opens the file, so calendar.xml
			// is left as createNewFile made it or as it already was, and no zip is written.
			if (eventsRowCount < 1) {
				ret = 1;
				return ret;
			} else {
				// Positions on the first event so the do-while below handles row 0 before its
				// first moveToNext.
				eventsCursor.moveToFirst();
			}
			fos = new FileOutputStream(xmlFile);
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(fos, UTF_8);
			// Opens the document and the root element and writes the header tags; root stays open
			// until after the data section.
			createPre("calendar", "0", serializer);

			// Calendars are written before events so that restore fills mCalendarsIdMap before any
			// event's calendar_id is translated. With no calendar rows the calendars_wrap section
			// is left out entirely.
			if (calendarsCursor.moveToFirst()) {
				serializer.startTag(null, "calendars_wrap");
				serializer.startTag(null, "calendars");
				do {
					serializer.startTag(null, "item");
					writeMultiCalendarDataToXml(serializer, calendarsCursor, CALENDARS_COLUMNS);
					serializer.endTag(null, "item");
				} while (calendarsCursor.moveToNext());
				serializer.endTag(null, "calendars");
				serializer.endTag(null, "calendars_wrap");
			}
			serializer.startTag(SPACE, DATA);
			do{
				serializer.startTag(null, "item");
				// The event _id links the child rows in the other providers; it filters the four
				// per-event queries below.
				String rawContactId = getCursorString(eventsCursor, "_id");
				writeMultiCalendarDataToXml(serializer, eventsCursor, EVENTS_COLUMNS);

				Uri attendeeUri = Uri.parse(ATTENDEE_CONTENT_URI);
				// Each helper call closes the cursor it is handed once done, so reusing rawCursor
				// for the next query leaves only the last cursor for the finally block.
				rawCursor = createCalendarCursor(context, attendeeUri, attendeeColumns, rawContactId);
				// One attendee section with an item per attendee row; a null or empty cursor
				// writes nothing, so events without attendees have no attendee tag.
				writeMultiCalendarDataToXml(serializer, "attendee", rawCursor, attendeeColumns, attendeeColumns);
				
				Uri reminderUri = Uri.parse(REMINDER_CONTENT_URI);
				rawCursor = createCalendarCursor(context, reminderUri, reminderColumns, rawContactId);
				writeMultiCalendarDataToXml(serializer, "reminder", rawCursor, reminderColumns, reminderColumns);

				// The two custom providers are queried the same way by event_id; a null cursor
				// from either is skipped by the helper.
				Uri customReminderUri = Uri.parse(CUSTOM_REMINDER_CONTENT_URI);
				rawCursor = createCalendarCursor(context, customReminderUri, customReminderColumns, rawContactId);
				writeMultiCalendarDataToXml(serializer, "customreminder", rawCursor, customReminderColumns, customReminderColumns);

				Uri customEventUri = Uri.parse(CUSTOM_EVENT_CONTENT_URI);
				rawCursor = createCalendarCursor(context, customEventUri, customEventColumns, rawContactId);
				writeMultiCalendarDataToXml(serializer, "customevent", rawCursor, customEventColumns, customEventColumns);

				serializer.endTag(null, "item");
			}while(eventsCursor.moveToNext());
			serializer.text(SPACE);
			serializer.endTag(SPACE, DATA);
			// Closes the root element opened in createPre.
			serializer.endTag(SPACE, ROOT);
			serializer.endDocument();
			ret = 0;
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
			return ret;
		} finally {
			// Closing here also covers the early returns and exceptions inside the try.
			closeCursors(rawCursor);	
			closeCursors(calendarsCursor);	
			closeCursors(eventsCursor);	
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// The zip result is only logged; it does not change the returned code.
		File xmlFileZIP = new File(sdbi.getToSDZipPath());
		boolean isOk = ZipUtils.zipWithoutFolder(dataDir, xmlFileZIP);
		ZLog.i("BackupCalendarWithXML>>>>>>zipOK = " + isOk + " and packageName = " + sdbi.getPackageName() + " , size:" + xmlFileZIP.length());
		return ret;
	}
	/**
	 * Writes the current row of caCursor as one child tag per column, without moving the cursor,
	 * for the calendar and event loops in backup. A null cursor writes nothing and an empty one is
	 * closed, so callers pass cursors already positioned on a row.
	 */
	private static void writeMultiCalendarDataToXml(XmlSerializer serializer,
			Cursor caCursor, String[] columnss) throws IllegalArgumentException,
	IllegalStateException, IOException {
		if (caCursor == null) {
			return;
		}
		if (caCursor.getCount() <= 0) {
			closeCursors(caCursor);
			return;
		}

		int columnSize = columnss.length;
		for (int i = 0; i < columnSize; i++) {
			writeSingleCursorDataToXml(serializer, caCursor, columnss[i], columnss[i]);
		}
	}

	/**
	 * Marks the URI as a sync-adapter call for the given account; the calendar provider accepts
	 * calendar inserts only from sync-adapter callers, which restore does through this URI.
	 */
	private static Uri asSyncAdapter(Uri uri, String account, String accoutType) {
		return uri.buildUpon().appendQueryParameter("caller_is_syncadapter", "true")
			.appendQueryParameter("account_name", account)
			.appendQueryParameter("account_type", accoutType)
			.build();
	}

	/**
	 * Reads calendar.xml from sdbi's directory and re-creates calendars and events in the
	 * provider. Returns -1 if the file is missing or any parse or provider call throws, otherwise
	 * 0. Each event is committed at its own item end tag, so events applied before a failure
	 * remain in the provider.
	 */
	public static int restore(Context context, SystemDataBackupInfo sdbi) {
		int ret = -1;
		ZLog.i("BackupCalendarWithXML restore start->:" + sdbi);
		
		FileInputStream fis = null;
		int xmlEventType;
		Cursor calendarsCursor = null;
		ContentValues cvCalendar = new ContentValues();
		
		int rawIndex = 0; // 插入记录所存的URI 的index；

		XmlPullParser xmlp = Xml.newPullParser();

		// Backed-up id of the calendar item being read; it keeps its previous value when an item
		// has no _id tag.
		int oldCalendarId = 1;

		// Set false by the duplicate check when the event already exists or is marked deleted;
		// while false, the event and its attendees, reminders and custom rows are dropped.
		boolean curEventIsNeedToAddToDB = true;

		// Field values kept for the duplicate check; reset at each event item start so one event's
		// values do not carry into the next.
		String title = "";
		String eventLocation = "";
		String dtstart = "";
		String dtend = "";
		String allDay = "";
		String duration = "";
		String accessLevel = "";
		String availability = "";
		String organizer = "";


		String toSDPath = sdbi.getToSDPath();
		File dataDir = new File(toSDPath);
		if (!dataDir.exists()) {
			dataDir.mkdir();
		}
		File xmlFile = new File(dataDir, CALENDAR_XML_FILE_NAME_EX);
		if (!xmlFile.exists()) {
			// Without the XML there is nothing to restore; returns -1 before touching the
			// provider.
			return ret;
		}
		try {
			fis = new FileInputStream(xmlFile);
			xmlp.setInput(fis, UTF_8);
			xmlEventType = xmlp.getEventType();
			// Event types are XmlPullParser constants: 0 START_DOCUMENT, 1 END_DOCUMENT, 2
			// START_TAG, 3 END_TAG; the loop runs until the end of the document.
			while (xmlEventType != 1) {
				switch (xmlEventType) {
				case 0:
					break;
				case 2:
					if (!xmlp.isEmptyElementTag()) {
						// Depth 3 is an event item: root is depth 1, data 2, item 3. Calendar
						// items sit at depth 4 under calendars_wrap and calendars, so they do not
						// match here.
						if ("item".equals(xmlp.getName()) && xmlp.getDepth() == 3) {
							mAddCalendarOps.clear();
							// rawIndex is 0 after the clear; the event insert is put at this index
							// when the item ends, so back-references to it resolve to the new
							// event's id.
							rawIndex = mAddCalendarOps.size();
							curEventIsNeedToAddToDB = true;
							
							mRawcpoBuilder = ContentProviderOperation.newInsert(Uri.parse(EVENTS_URI));
							title = "";
							eventLocation = "";
							dtstart = "";
							dtend = "";
							allDay = "";
							duration = "";
							accessLevel = "";
							availability = "";
							organizer = "";

						} else if ("lastSynced".equalsIgnoreCase(xmlp.getName())) {
							// Each event tag's text goes into the insert builder as a string; tags
							// with no branch here, such as _id, _sync_id, dirty and
							// selfAttendeeStatus, are not restored, so the provider assigns a new
							// _id.
							mRawcpoBuilder.withValue("lastSynced", xmlp.nextText());
						} else if ("organizer".equalsIgnoreCase(xmlp.getName())) {
							organizer = xmlp.nextText();
							mRawcpoBuilder.withValue("organizer", organizer);
						} else if ("calendar_id".equalsIgnoreCase(xmlp.getName())) {
							// Translates the backed-up calendar id through mCalendarsIdMap; an id
							// with no mapping falls back to calendar 1. Example: backup calendar 3
							// mapped to new id 7 stores 7, while an unmapped 5 stores 1.
							Integer oldCalendarID = Integer.parseInt(xmlp.nextText());
							Integer newCalendarID = mCalendarsIdMap.get(oldCalendarID);
							mRawcpoBuilder.withValue("calendar_id", newCalendarID == null?1:newCalendarID);
						} else if ("title".equalsIgnoreCase(xmlp.getName())) {
							title = xmlp.nextText();
							mRawcpoBuilder.withValue("title", title);
						} else if ("eventLocation".equalsIgnoreCase(xmlp.getName())) {
							eventLocation = xmlp.nextText();
							mRawcpoBuilder.withValue("eventLocation", eventLocation);
						} else if ("description".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("description", xmlp.nextText());
						} else if ("eventColor".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("eventColor", xmlp.nextText());
						} else if ("eventColor_index".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("eventColor_index", xmlp.nextText());
						} else if ("eventStatus".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("eventStatus", xmlp.nextText());
						} else if ("dtstart".equalsIgnoreCase(xmlp.getName())) {
							dtstart = xmlp.nextText();
							mRawcpoBuilder.withValue("dtstart", dtstart);
						} else if ("dtend".equalsIgnoreCase(xmlp.getName())) {
							dtend = xmlp.nextText();
							// A dtend of "0" is restored as null rather than as the value 0.
							if (!"0".equals(dtend)) {
								mRawcpoBuilder.withValue("dtend", dtend);
							}else{
								mRawcpoBuilder.withValue("dtend", null);
							}
						} else if ("eventTimezone".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("eventTimezone", xmlp.nextText());
						}else if ("duration".equalsIgnoreCase(xmlp.getName())) {
							duration = xmlp.nextText();
							mRawcpoBuilder.withValue("duration", duration);
						}else if ("allDay".equalsIgnoreCase(xmlp.getName())) {
							allDay = xmlp.nextText();
							mRawcpoBuilder.withValue("allDay", allDay);
						}else if ("accessLevel".equalsIgnoreCase(xmlp.getName())) {
							accessLevel = xmlp.nextText();
							mRawcpoBuilder.withValue("accessLevel", accessLevel);
						} else if ("availability".equalsIgnoreCase(xmlp.getName())) {
							availability = xmlp.nextText();
							mRawcpoBuilder.withValue("availability", availability);
						} else if ("hasAlarm".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("hasAlarm", xmlp.nextText());
						}else if ("hasExtendedProperties".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("hasExtendedProperties", xmlp.nextText());
						}else if ("rrule".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("rrule", xmlp.nextText());
						}else if ("rdate".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("rdate", xmlp.nextText());
						}else if ("exrule".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("exrule", xmlp.nextText());
						}else if ("exdate".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("exdate", xmlp.nextText());
						}else if ("original_id".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("original_id", xmlp.nextText());
						}else if ("original_sync_id".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("original_sync_id", xmlp.nextText());
						}else if ("originalInstanceTime".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("originalInstanceTime", xmlp.nextText());
						}else if ("originalAllDay".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("originalAllDay", xmlp.nextText());
						}else if ("lastDate".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("lastDate", xmlp.nextText());
						}else if ("hasAttendeeData".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("hasAttendeeData", xmlp.nextText());
						}else if ("guestsCanModify".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("guestsCanModify", xmlp.nextText());
						}else if ("guestsCanInviteOthers".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("guestsCanInviteOthers", xmlp.nextText());
						}else if ("guestsCanSeeGuests".equalsIgnoreCase(xmlp.getName())) {
							mRawcpoBuilder.withValue("guestsCanSeeGuests", xmlp.nextText());
						}else if ("deleted".equalsIgnoreCase(xmlp.getName())) {
							// deleted is the last of the checked fields in backup order, so title
							// through organizer are already set for this event. An event with no
							// deleted tag never runs the check and stays marked for insert.
							String delete = xmlp.nextText();
							mRawcpoBuilder.withValue("deleted", delete);
							// isNeedToFilter returns true, so this branch always runs the
							// existence check.
							if (isNeedToFilter()) {
								if (isEventExists(context,title, eventLocation, dtstart, dtend, duration, allDay,
										accessLevel, availability, organizer, delete) == false) {
									curEventIsNeedToAddToDB = true;
								} else {
									curEventIsNeedToAddToDB = false;
								}
							} else {
								curEventIsNeedToAddToDB = true;
							}
						} else if("eventEndTimezone".equalsIgnoreCase(xmlp.getName())){
							mRawcpoBuilder.withValue("eventEndTimezone", xmlp.nextText());
						} else if ("attendee".equalsIgnoreCase(xmlp.getName())) {
							// Consumes the whole attendee section here, up to its own end tag, so
							// the outer loop never sees its inner tags; the outer next() then
							// steps past that end tag.
							xmlEventType = xmlp.getEventType();
							while (xmlEventType!= 3 || !"attendee".equals(xmlp.getName())) {
								switch (xmlEventType) {
								case 2:
									if (!xmlp.isEmptyElementTag()) {
										// Attendee items sit at depth 5 (root, data, event item,
										// attendee, item). Each one starts a new insert whose
										// event_id is a back-reference to the event insert at
										// rawIndex.
										if ("item".equalsIgnoreCase(xmlp.getName())
												&& xmlp.getDepth() == 5) {
											mAttendeeBuilder = ContentProviderOperation.newInsert(Uri.parse(ATTENDEE_CONTENT_URI));
											mAttendeeBuilder.withValueBackReference(EVENT_ID,rawIndex);
										} else if (ATTENDEE_NAME.equalsIgnoreCase(xmlp.getName())) {
											mAttendeeBuilder.withValue(ATTENDEE_NAME, xmlp.nextText());
										} else if (ATTENDEE_EMAIL.equalsIgnoreCase(xmlp.getName())) {
											mAttendeeBuilder.withValue(ATTENDEE_EMAIL, xmlp.nextText());
										} else if (ATTENDEE_RELATIONSHIP.equalsIgnoreCase(xmlp.getName())) {
											mAttendeeBuilder.withValue(ATTENDEE_RELATIONSHIP, xmlp.nextText());
										} else if (ATTENDEE_TYPE.equalsIgnoreCase(xmlp.getName())) {
											mAttendeeBuilder.withValue(ATTENDEE_TYPE, xmlp.nextText());
										} else if (ATTENDEE_STATUS.equalsIgnoreCase(xmlp.getName())) {
											mAttendeeBuilder.withValue(ATTENDEE_STATUS, xmlp.nextText());
										}
									}
									break;
								case 3:
									if ("item".equalsIgnoreCase(xmlp.getName())
											&& xmlp.getDepth() == 5) {
										if (curEventIsNeedToAddToDB) {
											// Added only when the event passed the duplicate
											// check, which already ran at the deleted tag because
											// attendee sections are written after all event
											// columns.
											mAddCalendarOps.add(mAttendeeBuilder.build());
										}
									}
									break;
								default:
									break;
								}
								xmlEventType = xmlp.next();
							}
						} else if ("reminder".equalsIgnoreCase(xmlp.getName())) {
							// Handled like attendees: only minutes and method are copied, and
							// event_id comes from the back-reference to the event insert.
							xmlEventType = xmlp.getEventType();
							while (xmlEventType != 3 || !"reminder".equals(xmlp.getName())) {
								switch (xmlEventType) {
								case 2:
									if (!xmlp.isEmptyElementTag()) {
										if ("item".equalsIgnoreCase(xmlp.getName())
												&& xmlp.getDepth() == 5) {
											mReminderBuilder = ContentProviderOperation.newInsert(Uri.parse(REMINDER_CONTENT_URI));
											mReminderBuilder.withValueBackReference(EVENT_ID,rawIndex);
										} else if (MINUTES.equalsIgnoreCase(xmlp.getName())) {
											mReminderBuilder.withValue(MINUTES, xmlp.nextText());
										} else if (METHOD.equalsIgnoreCase(xmlp.getName())) {
											mReminderBuilder.withValue(METHOD, xmlp.nextText());			
										}
									}
									break;
								case 3:
									if ("item".equalsIgnoreCase(xmlp.getName())
											&& xmlp.getDepth() == 5) {
										if (curEventIsNeedToAddToDB) {
											mAddCalendarOps.add(mReminderBuilder.build());
										}
									}
									break;
								default:
									break;
								}
								xmlEventType = xmlp.next();
							}
						} else if ("calendars".equals(xmlp.getName()) && xmlp.getDepth() == 3) {
							xmlEventType = xmlp.getEventType();
							while (xmlEventType != 3 || !"calendars".equals(xmlp.getName())) {
								switch (xmlEventType) {
								case 2:
									if (!xmlp.isEmptyElementTag()) {
										if ("item".equalsIgnoreCase(xmlp.getName())
												&& xmlp.getDepth() == 4) {
											ZLog.i(TAG, "calendars item start");
											// Calendar values go into one reused ContentValues
											// that is cleared at each calendar item start.
											cvCalendar.clear();
										} else if("_id".equalsIgnoreCase(xmlp.getName())){
											oldCalendarId=Integer.parseInt(xmlp.nextText());
										}else if ("account_name".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("account_name", xmlp.nextText());
										} else if ("account_type".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("account_type", xmlp.nextText());
										} else if ("dirty".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("dirty",xmlp.nextText());
										} else if ("name".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("name",xmlp.nextText());
										} else if ("calendar_displayName".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("calendar_displayName",xmlp.nextText());
										} else if ("calendar_color".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("calendar_color",xmlp.nextText());
										} else if ("calendar_access_level".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("calendar_access_level",xmlp.nextText());
										} else if ("visible".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("visible",xmlp.nextText());
										} else if ("sync_events".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("sync_events",xmlp.nextText());
										} else if ("ownerAccount".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("ownerAccount",xmlp.nextText());
										}else if ("calendar_location".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("calendar_location",xmlp.nextText());
										}else if ("calendar_timezone".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("calendar_timezone",xmlp.nextText());
										}else if ("canOrganizerRespond".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("canOrganizerRespond", xmlp.nextText());
										}else if ("canModifyTimeZone".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("canModifyTimeZone", xmlp.nextText());
										}else if ("canPartiallyUpdate".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("canPartiallyUpdate", xmlp.nextText());
										}else if ("maxReminders".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("maxReminders", xmlp.nextText());
										}else if ("allowedReminders".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("allowedReminders", xmlp.nextText());
										}else if ("allowedAvailability".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("allowedAvailability", xmlp.nextText());
										}else if ("allowedAttendeeTypes".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("allowedAttendeeTypes", xmlp.nextText());
										}else if ("deleted".equalsIgnoreCase(xmlp.getName())) {
											cvCalendar.put("deleted", xmlp.nextText());
										}
									}
									break;
								case 3:
									if ("item".equalsIgnoreCase(xmlp.getName())
											&& xmlp.getDepth() == 4) {
										// At a calendar item end, looks up an existing calendar
										// with the same account_name and calendar_displayName and
										// reuses its id; only when none matches is the calendar
										// inserted through the sync-adapter URI with a fixed
										// account type.
										String accountName = cvCalendar.get("account_name").toString();
										String displayaName = cvCalendar.get("calendar_displayName").toString();
										String selection = "account_name=?"
											+" and " +"calendar_displayName=?";
										calendarsCursor = context.getContentResolver().query(Uri.parse(CALENDARS_URI), new String[] {
												"_id","account_name","calendar_displayName"},selection,new String[] {accountName, displayaName},null);
										int newCalendarId = 0;
										if(calendarsCursor != null && calendarsCursor.moveToFirst()) {
											newCalendarId = Integer.valueOf(calendarsCursor.getString(0));
										} else {
											Uri calendarUri = Uri.parse(CALENDARS_URI);
											Uri syncUri = asSyncAdapter(calendarUri, accountName, "163.com");
											Uri calenderResultUri = context.getContentResolver().insert(syncUri, cvCalendar);
											newCalendarId = (int) ContentUris.parseId(calenderResultUri);
										}
										// Records old to new id, for example backup _id 2 matched
										// to device _id 5 stores 2 to 5, so events with
										// calendar_id 2 are restored into calendar 5.
										mCalendarsIdMap.put(oldCalendarId, newCalendarId);								
										calendarsCursor.close();
									}
									break;
								default:
									break;
								}
								xmlEventType = xmlp.next();
							}
						}else if("customreminder".equalsIgnoreCase(xmlp.getName())){
							ContentValues cvCustomReminder=null;
							xmlEventType = xmlp.getEventType();
							// Custom reminder rows go to a different provider and cannot use
							// back-references, so they are buffered in cvReminderList and inserted
							// once the event batch returns the real id.
							while (xmlEventType != 3 || !"customreminder".equals(xmlp.getName())) {
								switch (xmlEventType) {
								case 2:
									if (!xmlp.isEmptyElementTag()) {
										if ("item".equalsIgnoreCase(xmlp.getName())
												&& xmlp.getDepth() == 5) {
											cvCustomReminder=new ContentValues();
										} else if ("miniutes".equalsIgnoreCase(xmlp.getName())) {
											cvCustomReminder.put("miniutes",xmlp.nextText());
										} else if ("phone_numbers".equalsIgnoreCase(xmlp.getName())) {
											cvCustomReminder.put("phone_numbers",xmlp.nextText());
										} 
									}
									break;
								case 3:
									if ("item".equalsIgnoreCase(xmlp.getName())
											&& xmlp.getDepth() == 5) {
										if (curEventIsNeedToAddToDB) {
											cvReminderList.add((cvCustomReminder));
										}
									}
									break;
								default:
									break;
								}
								xmlEventType = xmlp.next();
							}						
						}else if("customevent".equalsIgnoreCase(xmlp.getName())){
							ContentValues cvCustomEvent=null;
							xmlEventType = xmlp.getEventType();
							while (xmlEventType != 3 || !"customevent".equals(xmlp.getName())) {
								switch (xmlEventType) {
								case 2:
									if (!xmlp.isEmptyElementTag()) {
										if ("item".equalsIgnoreCase(xmlp.getName())
												&& xmlp.getDepth() == 5) {
											cvCustomEvent=new ContentValues();
										} else {
											String strName=xmlp.getName();
											// Only tag names listed in customEventColumns are
											// copied; any other tag inside the item is ignored.
											if (stringContainsOf(strName,customEventColumns)){
												cvCustomEvent.put(strName,xmlp.nextText());
											}
										}
									}
									break;
								case 3:
									if ("item".equalsIgnoreCase(xmlp.getName())
											&& xmlp.getDepth() == 5) {
										if (curEventIsNeedToAddToDB&&cvCustomEvent!=null) {
											cvEventList.add((cvCustomEvent));
										}
									}
									break;
								default:
									break;
								}
								xmlEventType = xmlp.next();
							}
						}
					}
					break;
				case 3:
					// End of an event item: commits the event if it passed the check, then resets
					// the per-event state either way.
					if ("item".equals(xmlp.getName()) && xmlp.getDepth() == 3) {
						if (curEventIsNeedToAddToDB) {

							// Putting the event insert at rawIndex 0 places it ahead of the
							// attendee and reminder inserts already listed, so results[0] is the
							// event and their back-references point at it.
							mAddCalendarOps.add(rawIndex,mRawcpoBuilder.build());
							ContentProviderResult[] results = context.getContentResolver().applyBatch(AUTHORITY,mAddCalendarOps);
							Uri eventUri=results[0].uri;
							long eventId=ContentUris.parseId(eventUri);
							// The custom rows get the parsed event id directly; when the id is not
							// positive they are dropped by the list clear below.
							if(eventId>0){
								if(cvEventList.size()>0) {
									for (ContentValues cvEvent : cvEventList){
										cvEvent.put(EVENT_ID, Long.valueOf(eventId));
										context.getContentResolver().insert(Uri.parse(CUSTOM_EVENT_CONTENT_URI), cvEvent);
									}
								}
								if(cvReminderList.size()>0){
									for (ContentValues cvReminder : cvReminderList){
										cvReminder.put(EVENT_ID, Long.valueOf(eventId));
										context.getContentResolver().insert(Uri.parse(CUSTOM_REMINDER_CONTENT_URI), cvReminder);
									}
								}
							}
						}

						// The reset also runs for skipped events, so buffered custom rows of a
						// duplicate are discarded.
						mRawcpoBuilder = null;
						mAttendeeBuilder = null;
						mReminderBuilder = null;
						cvEventList.clear();
						cvReminderList.clear();
					}
					break;
				default:
					break;
				}
				xmlEventType = xmlp.next();
			}
			ret = 0;
			ZLog.i("BackupCalendarWithXML restore end ok.");
		} catch (Exception e) {
			e.printStackTrace();
			ret = -1;
		} finally {
			closeCursors(calendarsCursor);
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The shared op list and buffers are cleared even after a failure, so the next call
			// starts empty.
			mAddCalendarOps.clear();
			cvEventList.clear();
			cvReminderList.clear();
		}
		
		return ret;
	}

	/**
	 * Returns true, so restore always filters out existing and deleted events.
	 */
	private static boolean isNeedToFilter() {
		boolean ret = true;
		return ret;
	}

	/**
	 * Decides whether a backed-up event should be skipped. Returns true at once when deleted is
	 * "1". Otherwise it queries events matching every non-empty field and returns true if any
	 * match, after updating their deleted column; any exception leaves the result false, so the
	 * event is inserted.
	 */
	private static boolean isEventExists(Context context, String title,
			String eventLocation, String dtstart, String dtend,
			String duration, String allDay, String accessLevel,
			String availability, String organizer, String deleted) {
		boolean ret = false;
		if ("1".equals(deleted)) {
			ret = true;
			return ret;
		}
		Uri uri = Uri.parse(EVENTS_URI);
		// The always-true start lets each filter below be appended with AND. Example: title "A"
		// and dtstart "100" with the other fields empty give "_id>-1 AND title=? AND dtstart=?"
		// with arguments {"A", "100"}.
		String where = "_id>-1";
		ArrayList<String> selectionArgs = new ArrayList<String>();

		if (!TextUtils.isEmpty(title)) {
			where += " AND " + "title" + "=?";
			selectionArgs.add(title);
		}
		if (!TextUtils.isEmpty(eventLocation)) {
			where += " AND " + "eventLocation" + "=?";
			selectionArgs.add(eventLocation);
		}
		if (!TextUtils.isEmpty(dtstart)) {
			where += " AND " + "dtstart" + "=?";
			selectionArgs.add(dtstart);
		}
		if (!TextUtils.isEmpty(dtend)) {
			where += " AND " + "dtend" + "=?";
			selectionArgs.add(dtend);
		}
		if (!TextUtils.isEmpty(duration)) {
			where += " AND " + "duration" + "=?";
			selectionArgs.add(duration);
		}
		if (!TextUtils.isEmpty(allDay)) {
			where += " AND " + "allDay" + "=?";
			selectionArgs.add(allDay);
		}
		if (!TextUtils.isEmpty(accessLevel)) {
			where += " AND " + "accessLevel" + "=?";
			selectionArgs.add(accessLevel);
		}
		if (!TextUtils.isEmpty(availability)) {
			where += " AND " + "availability" + "=?";
			selectionArgs.add(availability);
		}
		if (!TextUtils.isEmpty(organizer)) {
			where += " AND " + "organizer" + "=?";
			selectionArgs.add(organizer);
		}

		if (!TextUtils.isEmpty(deleted)) {
			where += " AND " + "deleted" + "=?";
			selectionArgs.add(deleted);
		}

		Cursor cs = null;
		try {
			cs = context.getContentResolver().query(uri, new String[]{"_id"},
					where, selectionArgs.toArray(new String[selectionArgs.size()]), null);
			if (cs != null && cs.getCount() > 0) {
				ContentValues values = new ContentValues();
				// When deleted is non-empty the query already required that value, so the update
				// writes the value the matched rows hold.
				values.put("deleted", deleted);
				context.getContentResolver().update(uri, values, where,
						selectionArgs.toArray(new String[selectionArgs.size()]));
				ret = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null) {
				cs.close();
			}
		}
		return ret;
	}

	/**
	 * Starts the document in standalone mode and opens root with version 1 and an optional type
	 * attribute, then writes device, action and request_count. Root is left open for the caller to
	 * close; restore has no branch for these header tags and passes over them.
	 */
	public static void createPre(String type, String requestCount,
			XmlSerializer serializer) throws IllegalArgumentException,
	IllegalStateException, IOException {
		serializer.startDocument(UTF_8, true);
		serializer.startTag(SPACE, "root");
		serializer.attribute(SPACE, "version", Integer.toString(1));
		if (type != null) {
			serializer.attribute(SPACE, "type", type);
		}
		serializer.startTag(SPACE, "device");
		serializer.text(Build.DEVICE);
		serializer.endTag(SPACE, "device");
		serializer.startTag(SPACE, ACTION);
		serializer.text("calendar");
		serializer.endTag(SPACE, ACTION);
		serializer.startTag(SPACE, "request_count");
		serializer.text(requestCount);
		serializer.endTag(SPACE, "request_count");		
	}

	/**
	 * Queries calendarDataUri for rows whose event_id equals rawID. A null or empty rawID adds no
	 * condition and passes an empty argument array.
	 */
	private static Cursor createCalendarCursor(Context context, Uri calendarDataUri, String[] columnNames, String rawID) {
		StringBuilder where = new StringBuilder();
		ArrayList<String> arrayList = new ArrayList<String>();
		if (rawID != null && !"".equals(rawID)) {
			where.append(EVENT_ID + " =?");
			arrayList.add(rawID);
		}

		return context.getContentResolver().query(calendarDataUri, columnNames, where.toString(), arrayList.toArray(new String[]{}), null);
	}

	/**
	 * Null or empty values are not written at all, so restore sees a missing tag rather than an
	 * empty one and leaves that column unset.
	 */
	private static void writeSingleCursorDataToXml(XmlSerializer serializer,
			Cursor caCursor, String serialTag, String columnName)
					throws IllegalArgumentException, IllegalStateException, IOException {
		String serialValue = getCursorString(caCursor, columnName);
		if (serialValue != null && !"".equals(serialValue)) {
			serializer.startTag(null, serialTag);
			serializer.text(serialValue);
			serializer.endTag(null, serialTag);
		}
	}

	private static String getCursorString(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));
	}

	/**
	 * Writes every row of the cursor as an item under one firstTag element; serials gives the tag
	 * names and columns the column names, paired by index. The cursor is closed in every non-null
	 * case, so the caller must not read it afterwards.
	 */
	private static void writeMultiCalendarDataToXml(XmlSerializer serializer, String firstTag, Cursor caCursor, String[] serials, String[] columns) throws IllegalArgumentException,
	IllegalStateException, IOException {
		if (caCursor == null) {
			return;
		}
		if (caCursor.getCount() <= 0) {
			closeCursors(caCursor);
			return;
		}

		caCursor.moveToFirst();
		serializer.startTag(null, firstTag);


		do {
			serializer.startTag(null, "item");

			int col = serials.length;
			for (int i = 0; i < col; i++) {
				writeSingleCursorDataToXml(serializer, caCursor, serials[i], columns[i]);
			}

			serializer.endTag(null, "item");
		} while (caCursor.moveToNext());

		serializer.endTag(null, firstTag);
		closeCursors(caCursor);
	}

	/**
	 * Null entries are skipped.
	 */
	private static void closeCursors(Cursor... cas) {
		for (Cursor c : cas) {
			if (c != null) {
				c.close();
			}
		}
	}
	/**
	 * Returns true when strs holds an element equal to as, compared case-sensitively; a null as or
	 * an empty strs returns false.
	 */
	public static boolean stringContainsOf(String as, String[] strs){
		boolean flag=false;
		if(as==null||strs==null||strs.length==0){
			ZLog.e(TAG, "stringContainsOf"+" as=" + as+"----strs=" + strs+"----strs.length=" + strs.length);
			return flag;
		}else{
			for(String str:strs){
				if(str.equals(as)){
					flag=true;
					break;
				}
			}
		}
		return  flag;
	}
}
