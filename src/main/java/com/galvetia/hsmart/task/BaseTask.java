package com.galvetia.hsmart.task;

import com.galvetia.hsmart.core.command.ResponseCommand;

/**
 * Base of the tasks that make no server call; the stored response is delivered by ResponseCommand.
 */
public abstract class BaseTask extends ResponseCommand {
}
