package blob.controller;

/**
 * The context of the hardware controller that drives a module; ProcessorModule.controller holds
 * it. No file reads a member of it yet.
 */
public class ControllerContext {
}
