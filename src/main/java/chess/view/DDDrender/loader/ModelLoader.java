/*
 * Loads a 3D model asset into GPU buffers. loadModel reads the asset bytes, copies them into
 * native memory for Assimp, and imports a triangulated scene with node transforms baked into the
 * vertices. It then walks the node tree so that each mesh becomes a VertexArray with an index
 * buffer plus separate position and normal buffers. The arrays are wrapped in a DDDModel in
 * depth-first order, children before their parent, and the native scene and input memory are
 * released whether or not the walk succeeds.
 */
package chess.view.DDDrender.loader;

import chess.view.DDDrender.DDDModel;
import chess.view.DDDrender.opengl.ElementBuffer;
import chess.view.DDDrender.opengl.VertexArray;
import chess.view.DDDrender.opengl.VertexBuffer;

import common.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

import org.lwjgl.assimp.AIFace;
import org.lwjgl.assimp.AIMesh;
import org.lwjgl.assimp.AINode;
import org.lwjgl.assimp.AIScene;
import org.lwjgl.assimp.AIVector3D;
import org.lwjgl.assimp.Assimp;
import org.lwjgl.system.MemoryUtil;

public class ModelLoader {
    /**
     * Floats per vertex in both the position and the normal buffer.
     */
    private static final int VERTEX_SIZE = 3;
    private static final int VERTEX_POSITION_INDEX = 0;
    private static final int VERTEX_NORMAL_INDEX = 1;

    private static float[] toFloatArray(List<Float> list) {
        float[] result = new float[list.size()];

        for(int i = 0; i < list.size(); i++)
            result[i] = list.get(i);

        return result;
    }
    
    private static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];

        for (int i = 0; i < list.size(); i++)
            result[i] = list.get(i);

        return result;
    }
    
    private static VertexArray processMesh(AIMesh mesh, AIScene scene) {
        List<Float> positions = new ArrayList<Float>();
        List<Float> normals = new ArrayList<Float>();
        List<Integer> indicies = new ArrayList<Integer>();

        //process Indicies

        AIFace.Buffer faces = mesh.mFaces();

        // Face indices are copied in face order into one flat list; after triangulation a mesh of
        // two triangles yields six indices.
        int faceNumber = mesh.mNumFaces();
        for (int i = 0; i < faceNumber; i++) {
            IntBuffer faceIndicies = faces.get(i).mIndices();
            // The buffer's capacity is that face's index count.
            for (int j = 0; j < faceIndicies.capacity(); j++) {
                indicies.add(faceIndicies.get(j));
            }
        }

        //process Positions

        int vertNumber = mesh.mNumVertices();
        AIVector3D.Buffer vertecies = mesh.mVertices();

        // Positions and normals are laid out three floats per vertex in vertex order, so 4
        // vertices give 12 floats each, and indices refer to vertex numbers, not float offsets.
        for(int i = 0; i < vertNumber; i++){
            AIVector3D vertex = vertecies.get(i);

            positions.add(vertex.x());
            positions.add(vertex.y());
            positions.add(vertex.z());
        }

        //process Normals

        AIVector3D.Buffer vertexNormals = mesh.mNormals();
        for(int i = 0; i < vertNumber; i++){
            AIVector3D normal = vertexNormals.get(i);

            normals.add(normal.x());
            normals.add(normal.y());
            normals.add(normal.z());
        }

        //Construct Vertex Array Object

        VertexBuffer positionVBO = new VertexBuffer(toFloatArray(positions), VERTEX_SIZE);
        // Positions are registered at attribute index 0 and normals at 1, three components each.
        positionVBO.AddVertexAttribPointer(VERTEX_POSITION_INDEX, 3, 0);

        VertexBuffer normalVBO = new VertexBuffer(toFloatArray(normals), VERTEX_SIZE);
        normalVBO.AddVertexAttribPointer(VERTEX_NORMAL_INDEX, 3, 0);

        VertexArray vao = new VertexArray(
            new ElementBuffer(toIntArray(indicies))
        );

        // Both vertex buffers are attached while the VAO is bound, and it is unbound afterwards so
        // later buffer calls do not alter it.
        vao.Bind();
        vao.BindVertexBuffer(positionVBO);
        vao.BindVertexBuffer(normalVBO);
        vao.Unbind();

        return vao;
    }

    private static void processNode(AINode node, AIScene scene, List<VertexArray> meshes) {
        // Children are visited before the node's own meshes, so a child's meshes come before its
        // parent's in the list.
        for(int i = 0; i < node.mNumChildren(); i++) {
            AINode child = AINode.create(node.mChildren().get(i));
            processNode(child, scene, meshes);
        }

        for(int i = 0; i < node.mNumMeshes(); i++) {
            // The node stores indices into the scene-wide mesh array, which is where the mesh
            // itself is looked up.
            AIMesh mesh = AIMesh.create(scene.mMeshes().get(node.mMeshes().get(i)));
            meshes.add(processMesh(mesh, scene));
        }
    }

    public static DDDModel loadModel(String filename) throws IOException {
        byte[] buffer;
        try (InputStream input = AssetManager.getResource(filename)) {
            buffer = input.readAllBytes();
        }
        // Assimp reads from native memory, so the bytes are copied into a buffer outside the Java
        // heap; flip sets the limit to the copied length.
        ByteBuffer data = MemoryUtil.memCalloc(buffer.length);
        data.put(buffer);
        data.flip();

        try {
            // Triangulate splits polygons into triangles, PreTransformVertices applies node
            // transforms to the vertices, ValidateDataStructure checks the imported data, and
            // GlobalScale applies the global scale factor.
            AIScene scene = Assimp.aiImportFileFromMemory(
                    data,
                    Assimp.aiProcess_Triangulate |
                    Assimp.aiProcess_PreTransformVertices |
                    Assimp.aiProcess_ValidateDataStructure |
                    Assimp.aiProcess_GlobalScale,
                    ""
            );
            if(scene == null) {
                // Assimp's error text becomes the IOException message; the outer finally still
                // frees the input buffer.
                throw new IOException(Assimp.aiGetErrorString());
            }

            List<VertexArray> vertecies = new ArrayList<VertexArray>();
            try {
                processNode(scene.mRootNode(), scene, vertecies);
            } finally {
                // The scene is released even if a mesh throws; the vertex arrays are built from
                // Java arrays copied out of the scene, so they do not depend on it.
                Assimp.aiReleaseImport(scene);
            }

            return new DDDModel(vertecies);
        } finally {
            // The input copy is freed only after every mesh has been uploaded, or the import has
            // failed.
            MemoryUtil.memFree(data);
        }
    }
}
