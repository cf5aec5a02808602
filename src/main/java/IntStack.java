/** Implements a simple stack of integers. */
class IntStack {

    /** Stack array. */
    private int[] stack;
    /** Number of items on the stack. */
    private int items;

    /**
     * Creates stack with room for the given number of items.
     * @param maxSize int maximum size to allow the stack to be
     */
    public IntStack(final int maxSize) {
        // Fixed capacity. Pushing past maxSize or popping when empty throws
        // ArrayIndexOutOfBoundsException.
        stack = new int[maxSize];
        items = 0;
    }

    /**
     * Add an item to the stack.
     * @param val int value of the item to add to the stack
     */
    public final void push(final int val) {
        stack[items++] = val;
    }

    /**
     * Remove an item from the stack and return its value.
     * @return int value of the popped item
     */
    public final int pop() {
        return stack[--items];
    }

    /** Returns true if stack is empty. */
    public final boolean isEmpty() {
        return items == 0;
    }

    /** Empties stack. */
    public final void empty() {
        // Resets only the count; old values stay in the array.
        items = 0;
    }
}
