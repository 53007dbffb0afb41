/* Stand-in for the script host's API: which parts (number, prefix and unit) a format shows. */
package de.janitza.pasw.format.core.format.api.specs;

public interface IPartFormatSpec {

    void setValuePartVisible(boolean visible);

    void setPostfixPartVisible(boolean visible);
}
