// Stand-in for the maker's upgrade SDK: IdCodecer, the encoding helpers of the in-tree deviceid classes.
package cn.dradaria.upgrade.deviceid;

import java.security.MessageDigest;
import java.util.ArrayList;

class IdCodecer {

    /** Joins the ids with ','; an empty list gives null. */
    static String serialize(ArrayList<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() > 0 ? "," : "").append(id);
        }
        return sb.length() > 0 ? sb.toString() : null;
    }

    /** Adds the ids of a serialize() string to out; with unique, ids already in out are skipped. */
    static void unserialize(String ids, ArrayList<String> out, boolean unique) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        for (String id : ids.split(",")) {
            if (!unique || !out.contains(id)) {
                out.add(id);
            }
        }
    }

    /** Lower-case hex SHA-256 of salt (when not null) followed by value. */
    static String sha256(String value, String salt) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(((salt != null ? salt : "") + value).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** True for a non-empty id made only of '0'. */
    static boolean allZeros(String id) {
        return id != null && !id.isEmpty() && id.replace("0", "").isEmpty();
    }
}
