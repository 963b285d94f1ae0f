// Stand-in for the maker's upgrade SDK: SwId, the local random id of the in-tree DeviceId.
package cn.dradaria.upgrade.deviceid;

import java.util.UUID;

class SwId {

    /** A random id: the SHA-256 of the seed (may be null) and a random UUID. */
    static String generateRandomId(String seed) {
        return IdCodecer.sha256(seed + UUID.randomUUID(), null);
    }
}
