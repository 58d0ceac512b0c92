/* Stand-in for an internal class of the AdColony SDK under a made-up name. No AdColony SDK runs here. */
package reward;

/** A reward earned: its name and amount. */
public class RewardItem {
    public final String name;
    public final int amount;
    public final int type;

    public RewardItem(String name, int amount, int type) {
        this.name = name;
        this.amount = amount;
        this.type = type;
    }
}
