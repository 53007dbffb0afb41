/* Stand-in for the script host's API: hands the host's data to a requestor through its setters. */
package de.janitza.pasw.scripting.gridvis.script.api;

public interface IDataProvider {

    void provide(Object requestor);
}
