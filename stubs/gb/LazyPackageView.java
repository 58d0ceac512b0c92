/* Stand-in for kotlin-reflect's LazyPackageViewDescriptorImpl (made-up name). */
package gb;

import lc.MemberScope;

public class LazyPackageView implements db.LinkSpan {
    public MemberScope memberScope;
}
