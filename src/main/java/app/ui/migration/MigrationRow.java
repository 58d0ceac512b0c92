package app.ui.migration;

/**
 * One row of the upgrade provider's status table: an app of the family and its subscription state.
 */
public final class MigrationRow {
    public final int id;
    public final String packageName;
    public final String appName;
    public final String spsCity;
    /** 1 subscribed, 2 lapsed, 0 neither. */
    public final int status;
    /** Product id of the purchase, or null. */
    public final String name;
    public final boolean hadTrial;
    /** Subscription plan, or null. */
    public final String type;
    public final long endTime;
    public final long startTime;

    public MigrationRow(int id, String packageName, String appName, String spsCity, int status, String name,
                        boolean hadTrial, String type, long endTime, long startTime) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.spsCity = spsCity;
        this.status = status;
        this.name = name;
        this.hadTrial = hadTrial;
        this.type = type;
        this.endTime = endTime;
        this.startTime = startTime;
    }

    @Override
    public String toString() {
        return "MigrationRow(id=" + id + ", packageName=" + packageName + ", appName=" + appName + ", spsCity=" + spsCity
                + ", status=" + status + ", name=" + name + ", hadTrial=" + hadTrial + ", type=" + type
                + ", endTime=" + endTime + ", startTime=" + startTime + ")";
    }
}
