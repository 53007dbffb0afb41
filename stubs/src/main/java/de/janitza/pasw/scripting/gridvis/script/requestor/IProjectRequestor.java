/* Stand-in for the script host's API: a script implementing this gets the project from the host. */
package de.janitza.pasw.scripting.gridvis.script.requestor;

import org.netbeans.api.project.Project;

public interface IProjectRequestor {

    void setProject(Project project);
}
