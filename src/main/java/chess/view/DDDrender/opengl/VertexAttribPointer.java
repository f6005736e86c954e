package chess.view.DDDrender.opengl;

/**
 * One vertex attribute; index must match the shader's layout location.
 */
public record VertexAttribPointer(/**
 * The {@code layout} location of the attribute in the shader
 */
 int index,
/**
 * The number of element the attribute is composed on, simply 3 for position and color, or 2 for UVs
 */
 int size,
/**
 * Absolute byte offset of the attribute into the the vertex
 */
 int offset) { }
