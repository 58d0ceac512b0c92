/*
 * Models an enum entry as a named element whose children are built lazily by a factory on first
 * access. Equality compares kind, name and parameter lists, while hashing and toString walk the
 * children.
 */
package app.model;

import checks.Preconditions2;

import kotlin.sequences.SequencesKt;

import kotlin.Lazy;

import element.ChildIterator;
import element.ChildSequence;
import element.ElementKind;
import element.ElementKindEnum;
import element.NamedElement;

import factory.ChildrenFactory;

import format.LogHelper;

public final class NamedEnumEntry extends NamedElementBase {
    public final Lazy children;
    public final ElementKindEnum kind;

    public NamedEnumEntry(String name, int i) {
        super(name, null, i);
        this.kind = ElementKindEnum.ENUM_ENTRY;

        Preconditions2.checkNotNull(name, "name");
        // The factory runs on the first getValue call, not here, so building an entry stays cheap.
        this.children = Preconditions2.lazy(new ChildrenFactory(i, name, this));
    }

    @Override
    public final NamedElement getChild(int i) {
        Object value = this.children.getValue();
        // An index outside the array the factory built throws ArrayIndexOutOfBoundsException.
        return ((NamedElement[]) value)[i];
    }

    @Override
    public final ElementKind getKind() {
        return this.kind;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.name.hashCode();

        ChildIterator it = new ChildIterator(this, 1);
        int i = 1;
        
        while (it.hasNext()) {
            String next = (String) it.next();

            // Folds each child string like a list hash, counting null as 0; with no children i
            // stays 1, giving name.hashCode() * 31 + 1.
            i = (i * 31) + (next != null ? next.hashCode() : 0);
        }  

        return (hashCode * 31) + i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;

        } else if (obj == null) {
            return false;

        } else if (!(obj instanceof NamedElement)) {
            return false;

        } else {
            NamedElement elem = (NamedElement) obj;

            if (elem.getKind() != ElementKindEnum.ENUM_ENTRY) {
                return false;

            } else if (!Preconditions2.areEqual(this.name, elem.getName())) {
                return false;

            } else if (!Preconditions2.areEqual(ElementUtil.parameters(this), ElementUtil.parameters(elem))) {
                return false;

            } else {
                return true;
            }
        }
    }

    @Override
    public final String toString() {
        String prefix = LogHelper.concat(new StringBuilder(), name, '(');

        ChildSequence Seq = new ChildSequence(this, 1);

        // A limit of -1 means no truncation, so an entry RED with children a and b prints RED(a,
        // b).
        return SequencesKt.joinToString(Seq, ", ", prefix, ")", -1, "...", null);
    }
}
