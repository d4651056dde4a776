/*
 * Stand-in for the IDE host's "Add JDK" wizard: one page, JDT's own page for a standard VM, which
 * asks a name and a JDK folder and checks the folder through the standard VM type.
 */
package com.genuitec.eclipse.core.ui.wizard;

import java.util.Arrays;

import org.eclipse.jdt.internal.debug.ui.jres.StandardVMPage;
import org.eclipse.jdt.internal.launching.StandardVMType;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.wizard.Wizard;

@SuppressWarnings("restriction")
public class AddStandardVMInstallWizard extends Wizard {

	private final StandardVMPage page = new StandardVMPage();

	private VMStandin result;

	public AddStandardVMInstallWizard(IVMInstall[] existingVMs) {
		page.setExistingNames(Arrays.stream(existingVMs).map(IVMInstall::getName).toArray(String[]::new));
		VMStandin vm = new VMStandin(JavaRuntime.getVMInstallType(StandardVMType.ID_STANDARD_VM_TYPE),
				String.valueOf(System.currentTimeMillis()));
		vm.setName("");
		page.setSelection(vm);
	}

	@Override
	public void addPages() {
		addPage(page);
	}

	@Override
	public boolean performFinish() {
		if (!page.finish())
			return false;
		result = page.getSelection();
		return true;
	}

	/** @return the VM that was entered, not yet installed; null before Finish */
	public IVMInstall getResult() {
		return result;
	}
}
