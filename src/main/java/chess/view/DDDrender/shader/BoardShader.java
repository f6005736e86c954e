/*
 * Shades the flat chessboard using per-vertex colors and one point light at (0,10,0). LoadShader
 * passes both GLSL sources to LoadProgram. GetAllUniformLocation fills the two location fields
 * that SetCamMatrix later uses for uploads, so the locations must be resolved before the camera is
 * set, or the uploads go to location 0.
 */
package chess.view.DDDrender.shader;

import chess.view.DDDrender.Camera;

//board shader is like piece shader (with custom vertices for the color)
public class BoardShader extends ShaderProgram {

    /**
     * Vertex positions are used directly as world coordinates, with no model matrix. The normal is
     * fixed straight up because the board lies flat. The camera position is the translation of the
     * inverse view matrix. The flat color gives each triangle the color of one vertex, with no
     * blending across it.
     */
    private static String vertexShader = """
            #version 330
            
            layout(location = 0) in vec3 position;
            layout(location = 1) in vec3 color;
            
            uniform mat4 viewMatrix;
            uniform mat4 projectionMatrix;
            uniform vec3 lightPosition = vec3(0, 10, 0);
            
            flat out vec3 pass_color;
            
            out vec3 toLightVector;
            out vec3 toCameraVector;
            out vec3 surfaceNormal;
            
            void main(void){
            	const vec4 normal = vec4(0.0, 1.0, 0.0, 1.0);
            
            	gl_Position = projectionMatrix * viewMatrix * vec4(position, 1.0);
            
            	vec3 camPos = (inverse(viewMatrix) * vec4(0.0, 0.0, 0.0, 1.0)).xyz;
            
            	toLightVector = lightPosition - position;
            
            	toCameraVector = camPos - position;
            	surfaceNormal = (normal).xyz;
            	
            	pass_color = color;
            }
            
            """;

    /**
     * Brightness is (diffuse + specular) / (0.2 + 0.1 * distance). Diffuse never falls below 0.2,
     * which acts as ambient light. For a square 10 units under the light, facing it, the factor is
     * 1.2, so the color is scaled by at least 1/1.2 ≈ 0.83. Alpha is forced to 1 after the
     * scaling.
     */
    private static String fragmentShader = """
            #version 330
            
            flat in vec3 pass_color;
            
            in vec3 toLightVector;
            in vec3 toCameraVector;
            in vec3 surfaceNormal;
            
            layout(location = 0) out vec4 out_color;
            	
            void main(void){
            	const float shineDamper = 10.0;
            	const float reflectivity = 1.0;
            	
            	float lightDistance = length(toLightVector);
            	
            	const vec3 attenuation = vec3(0.2, 0.1, 0.0);
            	float attenuationFactor = attenuation.x + attenuation.y * lightDistance + attenuation.z * lightDistance * lightDistance;
            	
            	vec3 unitNormal = normalize(surfaceNormal);
            	vec3 unitLightVector = normalize(toLightVector);
            	vec3 unitCamVector = normalize(toCameraVector);
            	
            	vec3 lightDirection = -unitLightVector;
            	vec3 reflectedLightDirection = reflect(lightDirection, unitNormal);
            	
            	float diffuse = max(0.2, dot(unitNormal, unitLightVector));
            	
            	float specularFactor = max(0.0, dot(reflectedLightDirection, unitCamVector));
            	float specular = pow(specularFactor, shineDamper) * reflectivity;
            	
            	float brightness = (diffuse + specular) / attenuationFactor;
            	
            	out_color = brightness * vec4(pass_color, 1.0);
            	out_color.w = 1.0;
            	
            }
            
            """;

    /**
     * Both locations stay 0 until GetAllUniformLocation replaces them.
     */
    private int location_ProjectionMatrix = 0;
    private int location_ViewMatrix = 0;

    public BoardShader() {
    }

    public void LoadShader() {
        super.LoadProgram(vertexShader, fragmentShader);
    }

    @Override
    protected void GetAllUniformLocation() {
        location_ProjectionMatrix = GetUniformLocation("projectionMatrix");
        location_ViewMatrix = GetUniformLocation("viewMatrix");
    }

    /**
     * Uploads the camera's current projection and view matrices; call it again whenever the camera
     * moves.
     */
    public void SetCamMatrix(Camera camera) {
        LoadMat4(location_ProjectionMatrix, camera.getPerspectiveMatrix());
        LoadMat4(location_ViewMatrix, camera.getViewMatrix());
    }
}
