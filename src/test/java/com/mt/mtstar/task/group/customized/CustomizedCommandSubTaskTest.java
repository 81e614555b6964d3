/*
 * Runs CUSTOMIZED_COMMAND as a one-sub-task group whose settings row holds only executable_path.
 * The script tests lay out the home and write shell scripts under its customer folder; the
 * missing-file test skips that, since nothing is executed.
 */
package com.mt.mtstar.task.group.customized;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.common.constant.TaskResultDetailEnum;
import com.mt.mtstar.common.constant.TaskResultEnum;
import com.mt.mtstar.task.TaskTestContext;
import com.mt.mtstar.task.group.GroupTaskRun;

/**
 * CUSTOMIZED_COMMAND as a group task: the executable runs from CustomizedCommandTaskMain in the child JVM
 * (&lt;home&gt;/jre/bin/java), a missing one or one that exits with an error fails the sub task.
 */
class CustomizedCommandSubTaskTest {

	private GroupTaskRun run;

	@AfterEach
	void deleteRows() {
		if (run != null) {
			run.delete();
		}
	}

	/**
	 * Stores the run before running it, so deleteRows removes its rows even if run throws.
	 */
	private GroupTaskRun run(String executablePath) throws Exception {
		run = new GroupTaskRun("CUSTOMIZED_COMMAND").subTask(0, "t_task_customized",
				Collections.<String, Object>singletonMap("executable_path", executablePath));
		return run.run();
	}

	@Test
	void theExecutableRunsInItsFolder() throws Exception {
		GroupTaskRun.layOutHome();
		File folder = new File(TaskTestContext.HOME, "customer");
		File command = new File(folder, "mark.sh");
		// marker.txt is written relative to the working directory, so finding it in the script's
		// folder shows where it ran.
		FileUtils.writeStringToFile(command, "#!/bin/sh\necho ran > marker.txt\necho done\n", StandardCharsets.UTF_8);
		command.setExecutable(true);

		assertEquals(TaskResultEnum.SUCCESSFUL.value(), run(command.getPath()).getResult());
		assertTrue(new File(folder, "marker.txt").isFile());
	}

	@Test
	void anExecutableThatExitsWithAnErrorFails() throws Exception {
		GroupTaskRun.layOutHome();
		File command = new File(TaskTestContext.HOME, "customer/fail.sh");
		// A nonzero exit status is expected to fail the sub task.
		FileUtils.writeStringToFile(command, "#!/bin/sh\necho failed\nexit 3\n", StandardCharsets.UTF_8);
		command.setExecutable(true);

		assertEquals(TaskResultEnum.FAILED.value(), run(command.getPath()).getResult());
	}

	@Test
	void aMissingExecutableFails() throws Exception {
		// The path is never created, so the result detail names the missing file.
		run(new File(TaskTestContext.HOME, "customer/none.sh").getPath());
		assertEquals(TaskResultEnum.FAILED.value(), run.getResult());
		assertEquals(TaskResultDetailEnum.CUSTOMIZED_COMMAND_FILE_NOT_EXIST.value(), run.getResultDetail());
	}
}
