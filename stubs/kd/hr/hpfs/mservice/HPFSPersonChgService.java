package kd.hr.hpfs.mservice;

import com.google.common.collect.Maps;

import java.util.Map;

/**
 * Stand-in for the person change app (hpfs), service IHPFSPersonChgService: it answers the change
 * records that the host's side has stored.
 */
public class HPFSPersonChgService {

    private static final Map<Long, Map<String, Object>> CHG_INFO_DETAILS = Maps.newHashMap();

    /**
     * Stores the change record answered for a record id.
     */
    public static void storeChgInfoDetail(Long recordId, Map<String, Object> chgInfoDetail) {
        CHG_INFO_DETAILS.put(recordId, chgInfoDetail);
    }

    /**
     * The change record stored under the id, null for an unknown id.
     */
    public Map<String, Object> getChgInfoDetailByRecordId(Long recordId) {
        return CHG_INFO_DETAILS.get(recordId);
    }
}
