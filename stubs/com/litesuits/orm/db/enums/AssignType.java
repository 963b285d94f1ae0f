// Stand-in for lite-orm (com.litesuits.orm), not served by Maven Central: AssignType, how a primary key gets its value.
package com.litesuits.orm.db.enums;

public enum AssignType {
    /** SQLite numbers the rows; the field's own value is not stored. */
    AUTO_INCREMENT,
    /** The field's value is stored as the key. */
    BY_MYSELF
}
