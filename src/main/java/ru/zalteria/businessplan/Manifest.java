/*
 * Holds one permission-name constant, C2D_MESSAGE, scoped to this app's package.
 */
package ru.zalteria.businessplan;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ru.zalteria.businessplan.permission.C2D_MESSAGE";
    }
}
