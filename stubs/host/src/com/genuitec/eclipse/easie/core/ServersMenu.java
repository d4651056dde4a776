/*
 * Stand-in for the IDE host's server controls: the items of the Servers menu, one submenu for
 * each server registered with EASIECore, each item calling the server's manager once the server
 * is configured.
 */
package com.genuitec.eclipse.easie.core;

import com.genuitec.eclipse.core.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.actions.CompoundContributionItem;

public class ServersMenu extends CompoundContributionItem {

	private interface Task {
		void run(IAppServerManager manager, String serverId) throws CoreException;
	}

	private interface ArchiveTask {
		void run(IAppServerManager manager, IPath archive) throws CoreException;
	}

	@Override
	protected IContributionItem[] getContributionItems() {
		List<IContributionItem> items = new ArrayList<>();
		for (IAppServer server : EASIECore.getDefault().getServers()) {
			MenuManager menu = new MenuManager(server.getId());
			menu.add(action(server, "Start", (manager, id) -> manager.start(id, false, id)));
			menu.add(action(server, "Debug", (manager, id) -> manager.start(id, true, id)));
			menu.add(action(server, "Stop", (manager, id) -> manager.stop(id)));
			menu.add(action(server, "Deploy archive...", archiveTask(IAppServerManager::runDeployer)));
			menu.add(action(server, "Undeploy archive...", archiveTask(IAppServerManager::runUndeployer)));
			menu.add(action(server, "Stop application...", archiveTask(IAppServerManager::runStopApplication)));
			items.add(menu);
		}
		return items.toArray(new IContributionItem[0]);
	}

	/** @return a task that asks for an archive, then runs; nothing when the user cancels */
	private static Task archiveTask(ArchiveTask task) {
		return (manager, id) -> {
			String file = new FileDialog(UIUtil.getActiveShell(), SWT.OPEN).open();
			if (file != null)
				task.run(manager, new Path(file));
		};
	}

	private static Action action(IAppServer server, String label, Task task) {
		return new Action(label) {
			@Override
			public void run() {
				String problem = server.getValidationMessage();
				if (problem != null) {
					MessageDialog.openError(UIUtil.getActiveShell(), label, problem);
					return;
				}
				try {
					task.run(server.getServerManager(), server.getId());
				} catch (CoreException e) {
					ErrorDialog.openError(UIUtil.getActiveShell(), label, null, e.getStatus());
				}
			}
		};
	}
}
