package chess.view.DDDrender.opengl;

/**
 * One vertex attribute; index must match the shader's layout location.
 *
 * @param index  The {@code layout} location of the attribute in the shader
 * @param size   The number of element the attribute is composed on, simply 3 for position and color, or 2 for UVs
 * @param offset Absolute byte offset of the attribute into the vertex
 */
public record VertexAttribPointer(int index, int size, int offset) { }
