/*
 * Keeps a set of device identifiers (IMEIs, MEIDs, serial, UDID, and a remote and a local random
 * id) in a SharedPreferences cache and derives one device id from them. refresh can first reload
 * the cache, then merges ids from an optional remote content provider and from the device APIs. It
 * then sorts the lists, rebuilds the device id by a fixed priority, and saves only if something
 * changed. The getters only return the state left by the last refresh. The listener hears about
 * remote random-id changes during the merge and about device-id changes at the end.
 */
package cn.dradaria.upgrade.deviceid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceId {
    private static final String TAG = "DeviceId";
	public static final String DEVICEID_PROVIDER = "content://cn.dradaria.provider.DeviceId";
	public static final String DATAID_PROVIDER = "content://cn.dradaria.provider.deviceid.dataid/oaid";
	public static final String GRNDID_PROVIDER = "content://cn.dradaria.provider.deviceid.dataid/grndid";
    // Shared preference keys
    private static final String KEY_DID = "device_ids_did";
    /**
     * These names act both as SharedPreferences keys and as the column names read from the remote
     * provider's cursor.
     */
    static final String KEY_IMEIS = "device_ids_imeis";
    static final String KEY_MEIDS = "device_ids_meids";
    static final String KEY_SERIAL = "device_ids_serial";
    static final String KEY_UDID = "device_ids_udid";
    static final String KEY_GRNDID = "device_ids_grndid";
    private static final String KEY_LRNDID = "device_ids_lrndid";
    // Listener for cached id update
    private IdChangedListener mListener;
    // Shared preference attributes
    private String mSPName = "device_ids_cache";
    /**
     * True makes save block on commit; false writes with the asynchronous apply.
     */
    private boolean mSPCommitNow = true;
    // Remote provider settings
    private String mRemoteProviderUri;
    private boolean mForceRemoteRNDID;
    private boolean mUseUDID;
    private boolean mUseMID;
    private boolean mRemoteGRNDIDFirst;
    private boolean mHashMID;
    // Device static ids
    private ArrayList<String> mIMEIs = new ArrayList<>();
    private ArrayList<String> mMEIDs = new ArrayList<>();
    /**
     * "00000000" is the placeholder for "no value". updateFromDevice and generateDeviceId compare
     * against this exact string.
     */
    private String mSerial = "00000000";
    private String mUDID;
    // Device dynamic ids
    private String mRemoteRNDID;
    /**
     * updateFromDevice generates a local random id only while this still holds the placeholder, so
     * it is created once and then kept through the cache.
     */
    private String mLocalRNDID = "00000000";
    // Generated id
    private String mDeviceId = "00000000";

    public interface IdChangedListener {
        void onIdChanged(String oldId, String newId, boolean remote);
    }

	public DeviceId(String remoteProviderUri, boolean forceRemoteRNDID, boolean useUDID,		boolean useMID, boolean remoteGRNDIDFirst, boolean hashMID) {	
        mRemoteProviderUri = remoteProviderUri;
        mForceRemoteRNDID = forceRemoteRNDID;
		mUseUDID = useUDID;
        mUseMID = useMID;
        mRemoteGRNDIDFirst = remoteGRNDIDFirst;
        mHashMID = hashMID;
	}

    public void setSPName(String name) {
        mSPName = name;
    }

    public void setSPCommitNow(boolean commitNow) {
        mSPCommitNow = commitNow;
    }

    public void setIdChangedListener(IdChangedListener listener) {
        mListener = listener;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * An empty list gives null rather than a serialized empty list.
     */
    public String getIMEIs() {
        return (mIMEIs.size() > 0) ? IdCodecer.serialize(mIMEIs) : null;
    }

    public String getMEIDs() {
        return (mMEIDs.size() > 0) ? IdCodecer.serialize(mMEIDs) : null;
    }

    /**
     * Takes the first IMEI, or the first MEID if there are no IMEIs, optionally hashed with
     * IdCodecer.sha256. After refresh the lists are sorted, so "first" means the smallest value as
     * a string.
     */
    public String getMobileId(boolean hashMID) {
        String mobileId = null;
        if (mIMEIs.size() > 0) {
            mobileId = mIMEIs.get(0);
            if (hashMID) {
                mobileId = IdCodecer.sha256(mobileId, null);
            }
		} else if (mMEIDs.size() > 0) {
           mobileId = mMEIDs.get(0);
           if (hashMID) {
               mobileId = IdCodecer.sha256(mobileId, null);
           }
       }
       return mobileId;
	}

    /**
     * Serializes all IMEIs followed by all MEIDs into one string, or returns null when both lists
     * are empty.
     */
    public String getMobileIds() {
        String mobileIds = null;
        if (mIMEIs.size() > 0 || mMEIDs.size() > 0) {
            ArrayList<String> mids = new ArrayList<>();
            mids.addAll(mIMEIs);
            mids.addAll(mMEIDs);
            mobileIds = IdCodecer.serialize(mids);
        }
        return mobileIds;
    }

    public String getSerial() {
        return mSerial;
    }

    public String getUDID() {
        return mUDID;
    }

    public String getRemoteRNDID() {
        return mRemoteRNDID;
	}
	
    public String getLocalRNDID() {
        return mLocalRNDID;
    }

    public void refreshWithSPLock(Context c, boolean load) {
        // Locking on Context.class serializes refreshes with any other code in the process that
        // locks on the same object, such as other DeviceId instances sharing a preferences file.
        synchronized (Context.class) {
            refresh(c, load);
        }
    }

    public void refresh(Context c, boolean load) {
        if (c == null) {
            return;
        }
        // load resets every field before reading the cache; without it, the merge builds on the
        // in-memory state from the previous refresh.
        if (load) {
            load(c);
        }
        // Copies are taken so the change check below compares against the values from before the
        // merge.
        ArrayList<String> oldIMEIs = new ArrayList<>(mIMEIs);
        ArrayList<String> oldMEIDs = new ArrayList<>(mMEIDs);
        String oldSerial = mSerial;
        String oldUDID = mUDID;
        String oldRemoteRNDID = mRemoteRNDID;
        String oldLocalRNDID = mLocalRNDID;
        String oldDeviceId = mDeviceId;
        // Remote ids are merged first and device ids second, so a non-empty device serial
        // overrides a remote one. The local random id is then seeded from the merged ids.
        updateFromRemote(c);
        updateFromDevice(c);
        if (!mIMEIs.isEmpty()) {
            // Sorting makes the order in which ids were found irrelevant, both to the comparison
            // and to which id counts as first.
            Collections.sort(mIMEIs);
        }
        if (!mMEIDs.isEmpty()) {
            Collections.sort(mMEIDs);
        }
        mDeviceId = generateDeviceId();
        // Any difference in a stored value triggers one save, for example a newly added IMEI, even
        // when the device id itself stays the same.
        if (!oldIMEIs.equals(mIMEIs) || !oldMEIDs.equals(mMEIDs)
                || !TextUtils.equals(oldSerial, mSerial)
                || !TextUtils.equals(oldUDID, mUDID)
                || !TextUtils.equals(oldRemoteRNDID, mRemoteRNDID)
                || !TextUtils.equals(oldLocalRNDID, mLocalRNDID)
                || !TextUtils.equals(oldDeviceId, mDeviceId)) {
            save(c);
        }
        // The listener is told with remote=false, and only when the final device id differs.
        if (mListener != null && !TextUtils.equals(oldDeviceId, mDeviceId)) {
            mListener.onIdChanged(oldDeviceId, mDeviceId, false);
        }
	}

    private void updateFromRemote(Context c) {
        if (TextUtils.isEmpty(mRemoteProviderUri) || c == null) {
			return;
		}
		// Query remote provider, retrying up to three times
		Cursor cursor = null;
		// Tries up to three times with a 10 ms pause between attempts and none after the last. It
		// stops at once when no provider resolves for the authority.
		for (int n = 0; n < 3; n++) {
			try {
				Uri uri = Uri.parse(mRemoteProviderUri);
				ProviderInfo pi = c.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
				if (pi == null) {
					// No remote provider
					break;
				}
				// From API 17 the query goes through an unstable client, so the provider's process
				// dying does not take this process down with it.
				if (Build.VERSION.SDK_INT < 17) {
					cursor = c.getContentResolver().query(uri, null, null, null, null);
				} else {
					ContentProviderClient cpc = c.getContentResolver().acquireUnstableContentProviderClient(uri);
					if (cpc != null) {
						try {
							cursor = cpc.query(uri, null, null, null, null);
						} catch (Exception e) {
							Log.e(TAG, "Failed to query for remote ids " + e);
						} finally {
							// API 24 and later close the client; earlier versions release it.
							if (Build.VERSION.SDK_INT >= 24 && cpc instanceof AutoCloseable) {
								cpc.close();
							} else {
								cpc.release();
							}
						}
					}
				}
			} catch (Exception e) {
                Log.e(TAG, "Failed to get remote ids " + e);
			}
			if (cursor != null) {
				// Query remote provider successfully
				break;
			}
			if (n < 2) {
				try {
					Thread.sleep(10L);
				} catch (Exception e) {
					// ignore
				}
			}
		}
		// Update remote ids
		if (cursor == null || cursor.getCount() <= 0) {
			// A missing or empty cursor is closed if present, and all ids stay as they were.
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
        String[] keys = new String[] {KEY_IMEIS, KEY_MEIDS, KEY_SERIAL, KEY_UDID, KEY_GRNDID};
        String[] remoteIds = new String[keys.length];
        // Reads the first row and closes the cursor, since closeCursor is true.
        IdCache.loadFromCursor(cursor, keys, remoteIds, true);
        IdCodecer.unserialize(remoteIds[0], mIMEIs, true);
        IdCodecer.unserialize(remoteIds[1], mMEIDs, true);
        String serial = remoteIds[2];
        if (!TextUtils.isEmpty(serial)) {
            mSerial = serial;
        }
        String udid = remoteIds[3];
        if (!TextUtils.isEmpty(udid)) {
            mUDID = udid;
        }
        String rrnd = remoteIds[4];
        // An all-zero remote random id counts as absent.
        if (IdCodecer.allZeros(rrnd)) {
            rrnd = null;
        }
        // In forced mode the remote value always replaces the current one, even when it is null,
        // and the listener hears remote=true on each change.
        if (mForceRemoteRNDID) {
            if (!TextUtils.equals(rrnd, mRemoteRNDID)) {
                String oldRemoteRNDID = mRemoteRNDID;
                mRemoteRNDID = rrnd;
				if (mListener != null) {
                    mListener.onIdChanged(oldRemoteRNDID, mRemoteRNDID, true);
				}
			}
			return;
		}
		// Otherwise the remote id is adopted only when none is held yet and no local id has been
		// generated, as on a first run whose cache is empty.
		if (TextUtils.isEmpty(mRemoteRNDID) && "00000000".equals(mLocalRNDID) && !TextUtils.isEmpty(rrnd)) {
            mRemoteRNDID = rrnd;
			if (mListener != null) {
				mListener.onIdChanged(null, mRemoteRNDID, true);
			}
		}
    }

    private void updateFromDevice(Context c) {
        // Appends telephony ids to the same lists already filled from the cache and the remote
        // provider.
        HwId.getTelephonyIds(c, mIMEIs, mMEIDs);
        String serial = HwId.getSerial();
        if (!TextUtils.isEmpty(serial)) {
            mSerial = serial;
        }
        if ("00000000".equals(mLocalRNDID)) {
            String imeis = getMobileIds();
            // The seed is the serialized mobile ids if there are any; otherwise the serial, unless
            // it is still the placeholder; otherwise the null mobile-id string.
            String seed = !TextUtils.isEmpty(imeis)
                    ? imeis : (!"00000000".equals(mSerial) ? mSerial : imeis);
            mLocalRNDID = SwId.generateRandomId(seed);
        }
    }

    /**
     * Picks the first available of: the remote random id (when it has priority), the UDID (when
     * enabled), the mobile id, the remote random id, the local random id, and finally the
     * placeholder. For example, with mUseMID set, IMEI "A" and serial "S", the mobile-id branch
     * gives "A#S", which is hashed if mHashMID is set.
     */
    private String generateDeviceId() {
        String did;
        if (mRemoteGRNDIDFirst && !TextUtils.isEmpty(mRemoteRNDID)) {
            did = mRemoteRNDID;
        } else if (mUseUDID && !TextUtils.isEmpty(mUDID)) {
			did = mUDID;
        } else if (mUseMID && ((mIMEIs.size() > 0) || (mMEIDs.size() > 0))) {
			did = (mIMEIs.size() > 0 ? mIMEIs.get(0) : mMEIDs.get(0));
			did += "#" + mSerial;
			if (mHashMID) {
				did = IdCodecer.sha256(did, null);
			}
        } else if (!TextUtils.isEmpty(mRemoteRNDID)) {
            did = mRemoteRNDID;
        } else if (mLocalRNDID != null) {
            did = mLocalRNDID;
		} else {
			did = "00000000";
		}
		return did;
	}

    /**
     * Every field is reset first so that values from an earlier refresh never survive a reload.
     * Keys missing from the cache leave these defaults in place.
     */
    private void load(Context c) {
        mIMEIs.clear();
        mMEIDs.clear();
        mSerial = "00000000";
        mUDID = null;
        mRemoteRNDID = null;
        mLocalRNDID = "00000000";
        mDeviceId = "00000000";
        String[] keys = new String[] {KEY_IMEIS, KEY_MEIDS, KEY_SERIAL, KEY_UDID, KEY_GRNDID, KEY_LRNDID, KEY_DID};
        String[] ids = new String[keys.length];
        IdCache.load(c, mSPName, keys, ids);
        IdCodecer.unserialize(ids[0], mIMEIs, true);
        IdCodecer.unserialize(ids[1], mMEIDs, true);
        String serial = ids[2];
        if (!TextUtils.isEmpty(serial)) {
            mSerial = serial;
        }
        // UDID and the remote random id are taken as stored, including null, while the serial, the
        // local id and the device id keep their defaults when the stored value is empty.
        mUDID = ids[3];
        mRemoteRNDID = ids[4];
        String lrnd = ids[5];
        if (!TextUtils.isEmpty(lrnd)) {
            mLocalRNDID = lrnd;
        }
        String did = ids[6];
        if (!TextUtils.isEmpty(did)) {
            mDeviceId = did;
        }
    }

    /**
     * All seven values go through one editor, so a single commit or apply writes them together.
     */
    private void save(Context c) {
        String[] keys = new String[] {KEY_IMEIS, KEY_MEIDS, KEY_SERIAL, KEY_UDID, KEY_GRNDID, KEY_LRNDID, KEY_DID};
        String[] ids = new String[] {IdCodecer.serialize(mIMEIs), IdCodecer.serialize(mMEIDs),
                mSerial, mUDID, mRemoteRNDID, mLocalRNDID, mDeviceId};
        IdCache.save(c, mSPName, keys, ids, mSPCommitNow);
    }
}
