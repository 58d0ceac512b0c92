/* Stand-in for Glide's cross-fade transition factory (obfuscated name): a duration and its setting. */
package j4;

public class a_2 {
    public final int duration;
    public final d_2 setting;

    public a_2(int duration, d_2 setting) {
        this.duration = duration;
        this.setting = setting;
    }
}
