/* Stand-in for the script host's API: which SI prefixes a format may use, or one fixed prefix. */
package de.janitza.pasw.format.core.format.api.specs;

import java.util.EnumSet;

public interface IScaleSpec {

    EnumSet<SiPrefix> getScaleRange();

    void setFixedScale(SiPrefix prefix);
}
