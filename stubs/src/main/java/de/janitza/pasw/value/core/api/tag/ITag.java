/* Stand-in for the script host's API: marker of a tag a value carries. */
package de.janitza.pasw.value.core.api.tag;

public interface ITag {
}
