/* Stand-in for kotlin-reflect's ModuleDescriptor (made-up name). */
package db;

import bc.FqName;

public interface ModuleDescriptor {
    Object getCapability(Object key);

    LinkSpan getPackage(FqName fqName);
}
